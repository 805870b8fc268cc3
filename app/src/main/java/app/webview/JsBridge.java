package app.webview;

/**
 * Takes the work a MessageHandler's message 1 names by key.
 */
public interface JsBridge {
    void process(String key);
}
