package lib.tencent.connect.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import lib.tencent.connect.auth.AuthToken;
import lib.tencent.tauth.UiErrorInfo;
import lib.tencent.tauth.UiListener;

/**
 * Stand-in for the QQ Open SDK's QQShare (lib.tencent.connect.share.QQShareApi, obfuscated
 * e.k.b.d.c_2), which is not served. shareToQQ opens QQ's share page through its mqqapi:// link;
 * without QQ it answers as the SDK does: an error.
 */
public class QQShareApi {
    public static final int REQUEST_QQ_SHARE = 10103;

    public final AuthToken token;

    public QQShareApi(AuthToken token) {
        this.token = token;
    }

    public void shareToQQ(Activity activity, Bundle params, UiListener listener) {
        if (!isQQInstalled(activity, listener)) {
            return;
        }
        Uri.Builder uri = Uri.parse("mqqapi://share/to_fri?src_type=app&version=1&file_type=news").buildUpon()
                .appendQueryParameter("share_id", token.appId)
                .appendQueryParameter("req_type", encode(String.valueOf(params.getInt("req_type", 1))))
                .appendQueryParameter("cflag", encode(String.valueOf(params.getInt("cflag", 0))));
        for (String key : new String[]{"title", "summary", "targetUrl", "imageUrl", "imageLocalUrl", "audio_url", "appName"}) {
            String value = params.getString(key);
            if (value != null) {
                uri.appendQueryParameter(key.equals("targetUrl") ? "url" : key, encode(value));
            }
        }
        startQQ(activity, uri.build(), REQUEST_QQ_SHARE, listener);
    }

    /** Whether QQ is installed; without it the listener is told, as the SDK does. */
    static boolean isQQInstalled(Activity activity, UiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiErrorInfo(-6, "没有安装手机QQ", null));
            return false;
        }
    }

    /** Opens QQ's page for the mqqapi:// link, or tells the listener that QQ can't open it. */
    static void startQQ(Activity activity, Uri link, int requestCode, UiListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        intent.setPackage("com.tencent.mobileqq");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiErrorInfo(-6, "没有安装手机QQ", e.getMessage()));
        }
    }

    static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
