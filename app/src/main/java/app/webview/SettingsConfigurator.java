/*
 * Configures an X5 WebView and binds its clients. apply() reads the WebView's settings and hides
 * the scrollbars on the view and, when present, on its X5 extension. It disables long-click, then
 * sets JavaScript, zoom, cache, storage, file-access and layout options and accepts cookies,
 * including third-party ones. The settings field is null until apply() has run. The two
 * ClientBinder methods set the given client on the WebView and return this.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.view.View;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 设置配置器
 * 负责配置WebView的各种设置
 */
@SuppressLint("SetJavaScriptEnabled")
public class SettingsConfigurator implements SettingsApplier, ClientBinder {

    /** WebView设置 */
    public WebSettings settings;

    /**
     * 应用WebView设置
     * 
     * @param webView WebView实例
     * @return 当前配置器实例
     */
    @Override
    public SettingsApplier apply(WebView webView) {
        settings = webView.getSettings();
        // The extension may be null; its scrollbars are then left alone and only the view's own
        // are hidden below.
        IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.setHorizontalScrollBarEnabled(false);
            x5WebViewExtension.setVerticalScrollBarEnabled(false);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(false);

        // 基础设置
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 混合内容只允许图片和音视频
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 高级设置
        settings.setTextZoom(100);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        // File access is on, but pages loaded from file URLs may not read other files or other
        // origins through these two flags.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with wide viewport and overview mode, pages honor their viewport width and are
        // zoomed out to fit the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setNeedInitialFocus(true);
        settings.setDefaultTextEncodingName("utf-8");// 设置默认编码
        settings.setGeolocationEnabled(true);// 开启定位
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are a per-WebView setting, so the instance is passed in.
        cookieManager.setAcceptThirdPartyCookies(webView,true);
        return this;
    }

    @Override
    public ClientBinder setChromeClient(WebView webView, WebChromeClient webChromeClient) {
        webView.setWebChromeClient(webChromeClient);
        return this;
    }

    @Override
    public ClientBinder setViewClient(WebView webView, WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
        return this;
    }
}
