package lib.global.app.base.context;

import android.content.Context;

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
}
