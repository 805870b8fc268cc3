/*
 * Attaches a chrome client or a view client to a given WebView; both methods return the binder so
 * calls can be chained.
 */
package app.webview;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 客户端配置器接口
 * 定义WebView客户端配置的规范
 */
public interface ClientBinder {


    public ClientBinder setChromeClient(WebView webView,WebChromeClient client);

    public ClientBinder setViewClient(WebView webView,WebViewClient client);
}
