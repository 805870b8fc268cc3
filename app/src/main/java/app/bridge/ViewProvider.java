package app.bridge;

/**
 * Supplies a ready-made web view and the container it sits in.
 */
public interface ViewProvider<W, C> {
    W getWebView();

    C getContainer();
}
