package app.webview;

import java.util.Map;

/**
 * Loads a URL from the main thread for a loader called on another thread.
 */
public final class LoadUrlTask implements Runnable {
    public final UrlLoader loader;
    public final Map<String, String> headers;
    public final String url;

    public LoadUrlTask(UrlLoader loader, Map<String, String> headers, String url) {
        this.loader = loader;
        this.headers = headers;
        this.url = url;
    }

    @Override
    public void run() {
        loader.loadUrl(url);
    }
}
