package app.module.bridge

import app.bridge.WebViewHost
import app.bridge.page.PageContext
import com.bratetia.bridge.api.IBridgeSource

/**
 * A web page as the bridge sees it: a bridge source, a web view host for the functions and the
 * page's nav bar config.
 */
interface BridgeSourceWebView : IBridgeSource, WebViewHost, PageContext
