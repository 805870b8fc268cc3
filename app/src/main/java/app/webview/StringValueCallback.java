/*
 * Passes a JavaScript result, cast to String, on to listener; with a null listener the value is
 * dropped.
 */
package app.webview;

import com.tencent.smtt.sdk.ValueCallback;

import app.bridge.JsMessageSource;

public final class StringValueCallback implements ValueCallback {

    public final JsMessageSource.MessageListener listener;

    public StringValueCallback(JsMessageSource.MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceiveValue(Object result) {
        // The cast runs even when listener is null, so result must be a String or null.
        String result2 = (String) result;
        if (listener != null) {
            listener.onReceive(result2);
        }
    }
}
