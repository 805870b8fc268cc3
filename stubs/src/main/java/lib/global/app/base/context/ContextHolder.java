package lib.global.app.base.context;

import android.content.Context;

import lib.tencent.open.log.Logger;
import lib.tencent.tauth.UiErrorInfo;
import lib.tencent.tauth.UiListener;

/**
 * Stand-in for the QQ Open SDK's Global context holder (obfuscated app.util.coroutines.b_2): the
 * application context the SDK was created with.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        context = value == null ? null : value.getApplicationContext();
    }

    /** True, after telling the listener, when there is no context for a call. */
    public static boolean isUnavailable(String tag, UiListener listener) {
        if (context != null) {
            return false;
        }
        Logger.error(tag, "Context is null");
        listener.onError(new UiErrorInfo(-6, "Context is null", null));
        return true;
    }
}
