/*
 * Loads and reloads URLs in one WebView from any thread. loadUrl gets headers for the url from the
 * HeaderProvider created in the constructor. It calls the WebView directly on the main thread, and
 * otherwise posts a LoadUrlTask to the shared WebViewGlobals main handler. reload works the same
 * way but posts to this loader's own main-looper handler.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;
import java.util.Objects;

/**
 * URL加载器类，实现UrlLoader接口
 * 用于处理URL加载，支持自定义HTTP头
 */
public class UrlLoader implements app.bridge.UrlLoader{

    public final WebView webView;
    
    /**
     * HTTP头提供者，用于为不同URL提供特定的HTTP头
     */
    public HeaderProvider headerProvider = null;


    public Handler mainHandler = null;
    /**
     * 构造函数
     * 
     * @param webView 要加载URL的WebView实例
     * @param headerProvider HTTP头提供者，未使用，始终使用默认实现
     */
    public UrlLoader(WebView webView,HeaderProvider headerProvider) {
        this.webView = webView;
        // A null WebView makes construction throw NullPointerException with this message.
        Objects.requireNonNull(webView,"webview cannot be null .");
        // 创建默认的HTTP头提供者
        this.headerProvider = new HeaderProvider();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 加载指定URL
     * 
     * @param url 要加载的URL地址
     */
    @Override
    public void loadUrl(String url) {
        Map<String,String> headers = this.headerProvider.getHeaders(url);
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            // With a null or empty map the single-argument loadUrl is used, so no extra headers
            // are sent.
            if(headers == null || headers.isEmpty()) {
                this.webView.loadUrl(url);
            }else {
                this.webView.loadUrl(url, headers);
            }
            return;
        }
        LoadUrlTask task = new LoadUrlTask(this,headers,url);
        // The shared handler is created on the first off-thread load and reused by later ones.
        if(WebViewGlobals.mainHandler == null) {
            WebViewGlobals.mainHandler = new Handler(Looper.getMainLooper());
        }
        WebViewGlobals.mainHandler.post(task);
    }

    @Override
    public void reload() {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            this.webView.reload();
            return;
        }
        // Off the main thread the reload is posted to this loader's own handler, not the shared
        // one used by loadUrl.
        this.mainHandler.post(this.webView::reload);
    }
}
