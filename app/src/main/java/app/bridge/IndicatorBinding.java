package app.bridge;

/**
 * Holds the progress indicator a host shows when it starts loading a page.
 */
public class IndicatorBinding {
    public Indicator indicator;
}
