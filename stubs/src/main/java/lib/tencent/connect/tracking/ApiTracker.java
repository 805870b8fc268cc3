package lib.tencent.connect.tracking;

import android.content.Context;
import android.util.Log;

import lib.tencent.connect.auth.AuthToken;

/**
 * Stand-in for the QQ Open SDK's API call tracking (lib.tencent.connect.tracking.ApiTracker),
 * which is not served: the statistics are logged only.
 */
public final class ApiTracker {
    private ApiTracker() {
    }

    public static void track(Context context, AuthToken token, String event, String api) {
        Log.d("openSDK_LOG.ApiTracker", event + " " + api + " appId=" + (token == null ? null : token.appId));
    }
}
