package lib.tencent.connect.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import lib.tencent.connect.auth.AuthToken;
import lib.tencent.connect.common.BaseShareApi;
import lib.tencent.tauth.UiErrorInfo;
import lib.tencent.tauth.UiListener;

/**
 * Stand-in for the QQ Open SDK's QzonePublish (lib.tencent.connect.share.QzonePublishApi), which is
 * not served. publish opens QQ's publish page through an mqqapi:// link; without QQ it answers
 * with an error.
 */
public class QzonePublishApi extends BaseShareApi {
    public static final int REQUEST_QZONE_PUBLISH = 10104;

    public QzonePublishApi(AuthToken token) {
        super(token);
    }

    public void publish(Activity activity, Bundle params, UiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiErrorInfo(-6, "没有安装手机QQ", null));
            return;
        }
        Uri.Builder uri = Uri.parse("mqqapi://qzone/publish?src_type=app&version=1").buildUpon()
                .appendQueryParameter("share_id", token.appId)
                .appendQueryParameter("req_type", encode(String.valueOf(params.getInt("req_type"))));
        for (String key : new String[]{"summary", "appName", "videoPath"}) {
            String value = params.getString(key);
            if (value != null) {
                uri.appendQueryParameter(key, encode(value));
            }
        }
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        if (images != null) {
            uri.appendQueryParameter("imageUrl", encode(String.join(";", images)));
        }
        if (params.containsKey("videoDuration")) {
            uri.appendQueryParameter("videoDuration", encode(String.valueOf(params.getLong("videoDuration"))));
            uri.appendQueryParameter("videoSize", encode(String.valueOf(params.getLong("videoSize"))));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage("com.tencent.mobileqq");
        try {
            activity.startActivityForResult(intent, REQUEST_QZONE_PUBLISH);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiErrorInfo(-6, "没有安装手机QQ", e.getMessage()));
        }
    }

    private static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
