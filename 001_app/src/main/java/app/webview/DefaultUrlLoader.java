package app.webview;

/**
 * 默认URL加载器
 */
public class DefaultUrlLoader extends UrlLoaderBase {
}
