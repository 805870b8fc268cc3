package app.module.web;

import android.app.Activity;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

/**
 * The end of a page's web client chain: web URLs load in the page; a URL of another scheme is
 * swallowed when interceptUnknownUrl is set, otherwise left to the web view.
 */
public class BaseWebViewClient extends ChainedWebViewClient {

    public static final class Builder {
        public Activity activity;
        public WebView webView;
        /**
         * Swallow URLs whose scheme the web view does not load.
         */
        public boolean interceptUnknownUrl = true;
        /**
         * Opening other apps for such URLs; not offered by the pages.
         */
        public boolean allowOpenApp = false;
        public int urlHandleMode = -1;
    }

    public final Activity activity;
    public final WebView webView;
    public final boolean interceptUnknownUrl;
    public final boolean allowOpenApp;
    public final int urlHandleMode;

    public BaseWebViewClient(Builder builder) {
        this.activity = builder.activity;
        this.webView = builder.webView;
        this.interceptUnknownUrl = builder.interceptUnknownUrl;
        this.allowOpenApp = builder.allowOpenApp;
        this.urlHandleMode = builder.urlHandleMode;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUnknownUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUnknownUrl(request.getUrl() == null ? null : request.getUrl().toString())
                || super.shouldOverrideUrlLoading(view, request);
    }

    private boolean handleUnknownUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "data":
            case "javascript":
                return false;
            default:
                return interceptUnknownUrl;
        }
    }
}
