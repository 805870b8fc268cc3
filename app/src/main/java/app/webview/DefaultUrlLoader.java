package app.webview;

import app.module.web.ChainedWebViewClient;

/**
 * 默认URL加载器
 */
public class DefaultUrlLoader extends ChainedWebViewClient {
}
