package app.webkit.agent;

import app.bridge.Indicator;

/**
 * Drives a progress indicator from the page load progress: shown while loading, hidden at 100.
 */
public class IndicatorController {
    public final Indicator indicator;

    public IndicatorController(Indicator indicator) {
        this.indicator = indicator;
    }

    public void progress(int newProgress) {
        if (indicator == null) {
            return;
        }
        if (newProgress >= 100) {
            indicator.setProgress(100);
            indicator.hide();
        } else {
            indicator.show();
            indicator.setProgress(newProgress);
        }
    }
}
