/*
 * Caps a window's height after layout. Whenever the view is taller than maxHeight, it writes
 * maxHeight into the stored LayoutParams and applies them to the window.
 */
package app.dialog;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class LayoutHeightLimiter implements View.OnLayoutChangeListener {
    public final int maxHeight;
    public final WindowManager.LayoutParams layoutParams;
    public final Window window;

    public LayoutHeightLimiter(int maxHeight, WindowManager.LayoutParams layoutParams, Window window) {
        this.maxHeight = maxHeight;
        this.layoutParams = layoutParams;
        this.window = window;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int max = maxHeight;
        final WindowManager.LayoutParams params = layoutParams;
        final Window w = window;
        // A non-positive maxHeight disables the cap. For example, with maxHeight 800 a 950-pixel
        // view sets the height to 800, while a 700-pixel view leaves the params untouched.
        if (max > 0 && v.getHeight() > max) {
            params.height = max;
            w.setAttributes(params);
        }
    }
}
