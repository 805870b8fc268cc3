package app.bridge;

/**
 * Evaluates a script in a page; the listener receives the script's result.
 */
public interface JsMessageSource {
    void evaluate(String javascript, MessageListener listener);

    interface MessageListener {
        void onReceive(String message);
    }
}
