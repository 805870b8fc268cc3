package com.bratetia.bridge.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The bridge's base WebView, on the system WebView.
 */
public class BridgeWebView extends WebView {
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
