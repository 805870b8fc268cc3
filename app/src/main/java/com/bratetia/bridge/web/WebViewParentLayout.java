/*
 * FrameLayout that holds a WebView together with a progress delegate, an optional error view and
 * an error container. Its constructors reject any context that is not an Activity by throwing an
 * IllegalArgumentException. The one- and two-argument forms route through the three-argument one,
 * passing null attributes and -1 as the style attribute.
 */
package com.bratetia.bridge.web;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.core.web.view.ProgressDelegate;

public class WebViewParentLayout extends FrameLayout {
    public static final String TAG = WebViewParentLayout.class.getSimpleName();
    public ProgressDelegate progressDelegate = null;
    public WebView webView;
    /**
     * Both start at -1 and are not changed anywhere in this class.
     */
    public int     preferredHeight          = -1;
    public int     preferredWidth           = -1;

    public FrameLayout errorContainer = null;
    public View errorView;


    public WebView getWebView() {
        return webView;
    }

    public WebViewParentLayout(Context context) {
        this(context, null);
    }

    public WebViewParentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WebViewParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("WebParentLayout context must be activity or activity sub class .");
        }
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }
}
