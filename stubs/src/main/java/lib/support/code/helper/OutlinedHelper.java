package lib.support.code.helper;

import android.os.SystemClock;
import android.util.Base64;

import java.net.URLEncoder;

import lib.tencent.open.ReportHelper;
import lib.tencent.open.utils.ShareUtils;
import lib.tencent.tauth.UiErrorInfo;
import lib.tencent.tauth.UiListener;

/**
 * Stand-in for the outlined helpers (lib.support.code.helper.OutlinedHelper) that the QQ Open SDK's
 * share code was split into: the error callback, the result report and the string building its
 * call sites repeat.
 */
public final class OutlinedHelper {
    private OutlinedHelper() {
    }

    public static void notifyError(int code, String message, String detail, UiListener listener) {
        listener.onError(new UiErrorInfo(code, message, detail));
    }

    /** Reports a result of the given type, stamped with the time since boot. */
    public static void reportResult(int type, ReportHelper reportHelper) {
        reportHelper.report(String.valueOf(type), String.valueOf(SystemClock.elapsedRealtime()));
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends key (ending in "=") and value, URL-encoded then Base64-encoded with the flags, to uri. */
    public static void appendEncoded(String value, int flags, StringBuilder key, StringBuffer uri) {
        uri.append(key.append(Base64.encodeToString(ShareUtils.getBytesUtf8(URLEncoder.encode(value)), flags)));
    }
}
