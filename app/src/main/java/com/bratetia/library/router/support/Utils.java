/*
 * Static helpers for null checks, for running work on the main thread, and for finding the
 * Activity behind a Context.
 */
package com.bratetia.library.router.support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

public class Utils {
    /**
     * Created when the class loads and bound to the main looper, so posts from any thread run on
     * the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    public static <T> T checkNullPointer(T value) {
        if (value == null) {
            throw new NullPointerException("parameter can't be null");
        }
        return value;
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void postActionToMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // Posted actions run later, in the order they were posted, after the caller has
            // returned.
            MAIN_HANDLER.post(action);
        }
    }

    /**
     * The Activity a context is or wraps, else null.
     */
    public static Activity getActivityFromContext(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Unwraps one ContextWrapper layer at a time, so a ContextThemeWrapper around an
            // Activity yields that Activity. A context that is neither an Activity nor a wrapper
            // ends the walk with null.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
