package com.bratetia.module.x5bridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The bridge's own X5 web view type.
 */
public class BridgeX5WebView extends WebView {
    public BridgeX5WebView(Context context) {
        super(context);
    }
}
