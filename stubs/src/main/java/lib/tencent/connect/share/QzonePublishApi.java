package lib.tencent.connect.share;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import lib.tencent.connect.auth.AuthToken;
import lib.tencent.connect.common.BaseShareApi;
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
        if (!QQShareApi.isQQInstalled(activity, listener)) {
            return;
        }
        Uri.Builder uri = Uri.parse("mqqapi://qzone/publish?src_type=app&version=1").buildUpon()
                .appendQueryParameter("share_id", token.appId)
                .appendQueryParameter("req_type", QQShareApi.encode(String.valueOf(params.getInt("req_type"))));
        for (String key : new String[]{"summary", "appName", "videoPath"}) {
            String value = params.getString(key);
            if (value != null) {
                uri.appendQueryParameter(key, QQShareApi.encode(value));
            }
        }
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        if (images != null) {
            uri.appendQueryParameter("imageUrl", QQShareApi.encode(String.join(";", images)));
        }
        if (params.containsKey("videoDuration")) {
            uri.appendQueryParameter("videoDuration", QQShareApi.encode(String.valueOf(params.getLong("videoDuration"))));
            uri.appendQueryParameter("videoSize", QQShareApi.encode(String.valueOf(params.getLong("videoSize"))));
        }
        QQShareApi.startQQ(activity, uri.build(), REQUEST_QZONE_PUBLISH, listener);
    }
}
