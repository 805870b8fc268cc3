/*
 * Registers a map of named objects on the web view taken from a WebContainer, returning itself for
 * chaining.
 */
package app.module.web;

import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

import app.bridge.WebContainer;

/**
 * Adds Java objects to a page's script, each under its name.
 */
public class JsInterfaceHolder {
    public final WebContainer<WebView> webCreator;

    public JsInterfaceHolder(WebContainer<WebView> webCreator) {
        this.webCreator = webCreator;
    }

    public JsInterfaceHolder addJavaObjects(Map<String, Object> objects) {
        // The view is fetched on each call, and an empty map registers nothing.
        WebView webView = webCreator.getView();
        for (Map.Entry<String, Object> entry : objects.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        return this;
    }
}
