package app.bridge;

/**
 * A page load progress indicator.
 */
public interface Indicator {
    void show();

    void hide();

    /**
     * @param progress 0..100
     */
    void setProgress(int progress);
}
