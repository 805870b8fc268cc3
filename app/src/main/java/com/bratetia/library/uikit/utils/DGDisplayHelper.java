/*
 * Reads the screen width and height in pixels from the given context's resources. When the context
 * is null, as in the no-argument forms, it uses the system resources instead.
 */
package com.bratetia.library.uikit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels. Without a context the system display metrics are used.
 */
public final class DGDisplayHelper {

    private DGDisplayHelper() {
    }

    private static DisplayMetrics metrics(Context context) {
        // Resources.getSystem() needs no context, so callers without one can still get a size.
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
