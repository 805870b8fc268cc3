package app.bridge;

/**
 * A web view following its page's lifecycle.
 */
public interface Lifecycle {
    void onResume();

    void onPause();

    void onDestroy();
}
