package app.bridge.function2;

import com.bratetia.bridge.api.IBridgeSource;

import app.camera.ScreenshotInfo;
import app.camera.ScreenshotListener;
import h.s.c.j_2;

/**
 * Forwards screenshot notifications to JS as an "onScreenshot" event.
 */
public final class ScreenshotNotifier implements ScreenshotListener {
    public final IBridgeSource source;

    public ScreenshotNotifier(IBridgeSource iBridgeSource) {
        this.source = iBridgeSource;
    }

    @Override
    public final void onScreenshot(ScreenshotInfo screenshotInfo) {
        IBridgeSource iBridgeSource = this.source;
        j_2.e(iBridgeSource, "$source");
        // The screenshot details are dropped; the event carries no data.
        iBridgeSource.eventController().fireEvent(iBridgeSource, "onScreenshot", null, true);
    }
}
