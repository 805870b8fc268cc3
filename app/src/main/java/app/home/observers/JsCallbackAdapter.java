package app.home.observers;

import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;

import app.bridge.JsMessageSource;

/**
 * Passes JS messages to the bridge callback. Messages are dropped when the callback is null.
 */
public final class JsCallbackAdapter implements JsMessageSource.MessageListener {
    public final IBridgeJSExecutor.ICallback callback;

    public JsCallbackAdapter(IBridgeJSExecutor.ICallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceive(String message) {
        if (callback != null) {
            callback.onReceive(message);
        }
    }
}
