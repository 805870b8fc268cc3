package com.bratetia.module.x5bridge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

import app.webview.WebChromeHandler;

/**
 * The X5 twin of com.bratetia.bridge.web.WebViewParentLayout: the layout holding an X5 web view,
 * its error view and the page's dialog handler.
 */
public class X5WebViewParentLayout extends FrameLayout {
    public WebView webView;
    public WebChromeHandler webChromeHandler;
    public FrameLayout errorContainer = null;
    public View errorView;

    public X5WebViewParentLayout(Context context) {
        super(context);
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("WebParentLayout context must be activity or activity sub class .");
        }
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }
}
