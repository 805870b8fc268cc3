/*
 * Wraps one evaluateJavascript call as a Runnable, so the script can be posted and run later
 * instead of when the task is built.
 */
package app.webview;

import com.tencent.smtt.sdk.ValueCallback;

public final class EvaluateJsTask implements Runnable {

    public final JsEvaluator webBridge;
    public final String script;
    public final ValueCallback callback;

    public EvaluateJsTask(JsEvaluator webBridge, String script, ValueCallback callback) {
        this.webBridge = webBridge;
        this.script = script;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JsEvaluator bridge = this.webBridge;
        // webView is read from the bridge only when run executes.
        bridge.webView.evaluateJavascript(script, callback);
    }
}
