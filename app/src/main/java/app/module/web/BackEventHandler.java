package app.module.web;

import com.tencent.smtt.sdk.WebView;

import app.webkit.agent.WebEvents;

/**
 * Back in a page: first the interceptor (a full-screen video closes), then the page history.
 */
public class BackEventHandler {
    public final WebView webView;
    public final WebEvents.Interceptor interceptor;

    public BackEventHandler(WebView webView, WebEvents.Interceptor interceptor) {
        this.webView = webView;
        this.interceptor = interceptor;
    }

    /**
     * @return true when the back press was used here
     */
    public boolean back() {
        if (interceptor != null && interceptor.event()) {
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
