package lib.tencent.open.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the QQ Open SDK's share helpers (lib.tencent.open.utils.ShareUtils), which are not
 * served: text, url, path and QQ version checks a share makes.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    /** The app's label, null when it has none. */
    public static String getAppLabel(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return TextUtils.isEmpty(label) ? null : label.toString();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isQQVersionBelow(Context context, String version) {
        return VersionUtils.compareQQVersion(context, version) < 0;
    }

    public static boolean isValidUrl(String value) {
        return value != null && (value.startsWith("http://") || value.startsWith("https://"));
    }

    /** Whether value names an existing file. */
    public static boolean isValidPath(String value) {
        return !isEmpty(value) && new File(value).exists();
    }

    /**
     * value cut to maxLength characters, with tail added when it was cut (a null tail adds
     * nothing); charsetName is not used.
     */
    public static String subString(String value, int maxLength, String charsetName, String tail) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, maxLength) + (tail == null ? "" : tail);
    }

    public static byte[] getBytesUtf8(String value) {
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }

    /** A file uri QQ can open for an existing local image, null otherwise. */
    public static String getImageUri(String appId, Context context, String path) {
        return isValidPath(path) ? Uri.fromFile(new File(path)).toString() : null;
    }
}
