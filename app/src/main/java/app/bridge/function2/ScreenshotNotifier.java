/*
 * Screenshot listener that forwards each detected screenshot to the page as an "onScreenshot"
 * event on the stored bridge source.
 */
package app.bridge.function2;

import com.bratetia.bridge.api.IBridgeSource;

import app.camera.ScreenshotDetector.ScreenshotInfo;
import app.camera.ScreenshotDetector.ScreenshotListener;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenshotNotifier implements ScreenshotListener {
    public final IBridgeSource source;

    public ScreenshotNotifier(IBridgeSource iBridgeSource) {
        this.source = iBridgeSource;
    }

    @Override
    public final void onScreenshot(ScreenshotInfo screenshotInfo) {
        Intrinsics.checkNotNullParameter(source, "$source");
        // The ScreenshotInfo is dropped, so the event carries null data.
        source.eventController().fireEvent(source, "onScreenshot", null, true);
    }
}
