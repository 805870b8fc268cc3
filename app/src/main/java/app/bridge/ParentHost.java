package app.bridge;

/**
 * The host a web container is nested in, and its URL handler.
 */
public interface ParentHost {
    interface UrlHandler {
    }
}
