package lib.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import lib.global.app.base.context.ContextHolder;
import lib.tencent.connect.auth.AuthToken;

/**
 * Stand-in for the QQ Open SDK's Tencent entry class (lib.tencent.tauth.TencentClient, obfuscated
 * e.k.f.d_2), which is not served. It keeps the app id and content provider authority and reads
 * the result QQ hands back to the calling activity.
 */
public class TencentClient {
    /** Whether the device model could be read (the SDK's permission flag). */
    public static boolean isPermissionGranted;

    public final AuthState auth;
    public String authorities;

    private TencentClient(String appId) {
        this.auth = new AuthState(new AuthToken(appId));
    }

    public static synchronized TencentClient createInstance(String appId, Context context) {
        if (appId == null || context == null) {
            return null;
        }
        ContextHolder.setContext(context);
        return new TencentClient(appId);
    }

    public String getAppId() {
        return auth.token.appId;
    }

    /** The SDK's call statistics: logged only. */
    public static void recordApiCall(String api, Object... args) {
        Log.d("openSDK_LOG.Tencent", "api call " + api);
    }

    /**
     * Reads QQ's answer from the result intent ("result": complete, cancel or error, with a JSON
     * "response"); false when there is none.
     */
    public static boolean handleResultData(Intent data, UiListener listener) {
        if (data == null || listener == null || data.getStringExtra("result") == null) {
            return false;
        }
        String result = data.getStringExtra("result");
        String response = data.getStringExtra("response");
        if ("cancel".equals(result)) {
            listener.onCancel();
        } else if ("complete".equals(result)) {
            try {
                listener.onComplete(new JSONObject(response == null ? "{}" : response));
            } catch (JSONException e) {
                listener.onError(new UiErrorInfo(-4, "服务器返回数据格式有误!", response));
            }
        } else {
            listener.onError(new UiErrorInfo(-6, "unknown error", response));
        }
        return true;
    }

    /** The login state: the token calls are made with. */
    public static class AuthState {
        public final AuthToken token;

        AuthState(AuthToken token) {
            this.token = token;
        }
    }
}
