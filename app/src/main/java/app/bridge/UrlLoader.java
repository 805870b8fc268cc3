package app.bridge;

/**
 * Loads pages into a page's web view (the one URL loader of the web container).
 */
public interface UrlLoader {
    void loadUrl(String url);

    void reload();
}
