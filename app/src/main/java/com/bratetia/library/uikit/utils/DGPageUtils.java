/*
 * Static helpers that change an activity window's fullscreen flag, its system UI visibility flags
 * and its status bar colour. Each one does nothing for a null activity.
 */
package com.bratetia.library.uikit.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for a page. A null activity is ignored.
 */
public final class DGPageUtils {

    private DGPageUtils() {
    }

    public static void hideSystemStatusBar(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showSystemStatusBar(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * @param darkTint   dark status bar icons (for a light background)
     * @param fullScreen lay the page out under the status bar
     */
    public static void setStatusBarStyle(Activity activity, boolean darkTint, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // SYSTEM_UI_FLAG_VISIBLE is 0, so the call replaces any visibility flags set earlier
        // rather than adding to them. For example, passing false, false clears a light status bar
        // set before.
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (fullScreen) {
            // LAYOUT_STABLE keeps the insets fixed while the bars show and hide, so content laid
            // out under the status bar does not jump.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkTint) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Window.setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
