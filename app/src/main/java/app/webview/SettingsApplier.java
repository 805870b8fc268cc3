package app.webview;

import com.tencent.smtt.sdk.WebView;

/**
 * 设置配置器接口
 * 定义WebView设置配置的规范
 */
public interface SettingsApplier {

    /**
     * 应用WebView设置
     * 
     * @param webView WebView实例
     * @return 当前配置器实例
     */
    public SettingsApplier apply(WebView webView);
}
