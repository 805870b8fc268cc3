/*
 * Runs JavaScript in one WebView and hands the string result to a MessageListener through a
 * StringValueCallback. Calls from the main thread evaluate at once. Calls from other threads are
 * posted to a main-looper Handler as an EvaluateJsTask.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import app.bridge.JsMessageSource;

/**
 * WebView JavaScript 执行器
 * 
 * <p>实现 JsMessageSource 接口，提供 WebView JavaScript 代码的执行能力
 * 自动处理主线程和子线程的调用</p>
 * 
 * @see JsMessageSource
 */
public class JsEvaluator implements JsMessageSource {

    public final WebView webView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsEvaluator(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void evaluate(String javascript, MessageListener listener) {
        StringValueCallback callback = new StringValueCallback(listener);
        // Compares with the main looper's thread, not the current looper, so a background thread
        // that has its own looper is still redirected.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(new EvaluateJsTask(this,javascript, callback));
        } else {
            // Already in main thread, execute directly
            webView.evaluateJavascript(javascript, callback);
        }
    }


}
