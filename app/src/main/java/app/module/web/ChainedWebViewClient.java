/*
 * Forwards every WebViewClient callback it overrides to one delegate client, or to the
 * WebViewClient base behaviour when delegate is null. This lets a page stack its own behaviour on
 * top of another client. A subclass such as BaseWebViewClient runs its own checks first and calls
 * super to reach this forwarding. When a delegate is set, the base behaviour for that callback
 * does not run here, so the delegate alone decides.
 */
package app.module.web;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web client in a chain: each callback goes to delegate when one is set, otherwise to the
 * WebViewClient default (the twin of app.webview.ChainedChromeClient). A subclass overriding a
 * callback reaches the rest of the chain through super.
 */
public class ChainedWebViewClient extends WebViewClient {

    /**
     * Read on each callback rather than at construction, so it can be set or swapped after the
     * client is attached.
     */
    public WebViewClient delegate;

    /**
     * Only held here; no callback in this class forwards to next.
     */
    public ChainedWebViewClient next;

    /**
     * Leaves delegate null, so every callback gets the WebViewClient default.
     */
    public ChainedWebViewClient() {
    }

    public ChainedWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True tells the web view the url was handled and must not be loaded; the delegate's
        // answer is returned unchanged.
        return delegate != null ? delegate.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request form; its answer passes through the same way as the string form's.
        return delegate != null ? delegate.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The legacy and request-based error callbacks are forwarded independently, each to the
        // delegate's matching overload.
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (delegate != null) {
            delegate.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, response);
        } else {
            super.onReceivedHttpError(view, request, response);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Whoever receives the handler must proceed or cancel it; with a delegate set, only the
        // delegate does so.
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A non-null response is served to the page instead of a network load; null leaves loading
        // to the web view.
        return delegate != null ? delegate.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate != null ? delegate.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // isReload is forwarded as given, so the delegate sees reloads as well as new history
        // entries.
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }
}
