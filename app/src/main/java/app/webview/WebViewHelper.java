/*
 * Empty subclass of ChainedChromeClient; WebViewHost takes it from the Builder's helper field as
 * chromeClient.
 */
package app.webview;

public class WebViewHelper extends ChainedChromeClient {}
