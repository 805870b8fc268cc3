package app.webview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import java.io.File;

/**
 * State and helpers shared by the web host classes.
 */
public final class WebViewGlobals {
    /**
     * Main-thread handler, created by the first caller that needs one.
     */
    public static Handler mainHandler;

    private WebViewGlobals() {
    }

    /**
     * Deletes a web view data directory lock file left by a process that died holding it.
     */
    public static void deleteLockFile(File lockFile) {
        if (lockFile.exists() && !lockFile.delete()) {
            lockFile.deleteOnExit();
        }
    }

    /**
     * The view as drawn now, at its laid-out size; null when it has no size yet.
     */
    public static Bitmap drawToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }
}
