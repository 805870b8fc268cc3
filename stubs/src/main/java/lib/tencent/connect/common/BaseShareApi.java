package lib.tencent.connect.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import lib.global.app.base.context.ContextHolder;
import lib.tencent.connect.auth.AuthToken;

/**
 * Stand-in for the QQ Open SDK's BaseApi (lib.tencent.connect.common.BaseShareApi), which is not
 * served: the token a call is made with and the starting of QQ's pages.
 */
public class BaseShareApi {
    public final AuthToken token;

    public BaseShareApi(AuthToken token) {
        this.token = token;
    }

    /** QQ's download page, with path appended. */
    public String getDownloadUrl(String path) {
        return "https://im.qq.com/" + path;
    }

    /** Whether an installed activity takes the intent. */
    public boolean hasActivityFor(Intent intent) {
        Context context = ContextHolder.getContext();
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public void startAssistActivity(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts QQ's page for its answer, through the assist activity when viaAssist is set. */
    public void startForResult(Activity activity, int requestCode, Intent intent, boolean viaAssist) {
        if (viaAssist) {
            startAssistActivity(activity, intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
