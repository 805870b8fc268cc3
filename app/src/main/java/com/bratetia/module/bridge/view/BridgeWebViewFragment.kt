/*
 * onViewCreated builds a WebView in code, sets its settings and user agent from the bridge config
 * of sourceHost, and adds the function disposer as its JavaScript object. It then turns the
 * arguments into page info stored as page config 0 and loads the URL unless restored history
 * exists. Navigations pass through handleUrl, and failures pass through onPageError, which loads
 * an error page URL from mPageState. The page calls native code through the JavaScript object or a
 * synchronous prompt. Native code answers through mBridgeJSExecutor. Every WebView call made by
 * the executor or loader is posted to the main thread.
 */
package com.bratetia.module.bridge.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.bridge.UrlLoader
import app.bridge.UserAgentProvider
import app.bridge.WebViewUtils
import app.bridge.layout.WebViewBinding
import app.bridge.page.BridgePageConfig
import app.bridge.page.BridgePageState
import app.module.bridge.BridgeSourceWebView
import app.scheme.SchemeRouter
import com.bratetia.bridge.core.Bridge
import com.bratetia.bridge.core.BridgeSourceFragment
import com.bratetia.bridge.core.interfaces.IBridgeFunctionDisposer
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor
import com.bratetia.bridge.web.WebViewParentLayout
import com.bratetia.library.router.annotation.FragmentAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.library.uikit.DGNavigationBar
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.model.bridge.BridgePageInfoBean
import com.bratetia.module.network.DGOkHttpManager

/**
 * The web page on the system WebView, used when X5 is off (WebViewUtils.getWebFragmentName): the
 * X5 page's layout, nav bar, bridge object "android", prompt channel, URL rules and error page,
 * for one page config.
 */
@FragmentAnno("fragment_def_web_view")
class BridgeWebViewFragment : BridgeSourceFragment<WebView>(), BridgeSourceWebView {

    /**
     * Set in onCreateView; the WebView is added later, in onViewCreated, into its
     * webViewContainer.
     */
    lateinit var mBinding: WebViewBinding
    /**
     * Holds the page info, the page configs keyed by page id and the page extras; pageConfig,
     * refresh, putExtra and getExtra all go through it.
     */
    private val mPageState = BridgePageState()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * How the bridge sends script to the page; the one-argument form runs it without a result
     * callback.
     */
    private val mBridgeJSExecutor: IBridgeJSExecutor = object : IBridgeJSExecutor {
        override fun callJs(js: String?) {
            callJs(js, null)
        }

        override fun callJs(js: String?, callback: IBridgeJSExecutor.ICallback?) {
            // evaluateJavascript must run on the main thread
            mainHandler.post {
                // A null script runs as an empty one. If the view is gone when the post runs,
                // nothing happens and the callback is never called.
                mSourceView?.evaluateJavascript(js ?: "") { value -> callback?.onReceive(value) }
            }
        }
    }

    /**
     * Lazy, so the disposer is first built in onViewCreated, when it is added as the JavaScript
     * object.
     */
    private val mBridgeFunctionDisposer: IBridgeFunctionDisposer by lazy {
        Bridge.createFunctionDisposer(this, mBridgeJSExecutor)
    }

    /**
     * Loads and reloads are posted to the main thread, so the loader from getUrlLoader can be used
     * from any thread.
     */
    private val mUrlLoader = object : UrlLoader {
        override fun loadUrl(url: String) {
            mainHandler.post { mSourceView?.loadUrl(url) }
        }

        override fun reload() {
            mainHandler.post { mSourceView?.reload() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = WebViewBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The WebView is created in code and wrapped in WebViewParentLayout, then both fill the
        // container.
        val parentLayout = WebViewParentLayout(requireActivity())
        val webView = WebView(requireActivity())
        parentLayout.webView = webView
        parentLayout.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mBinding.webViewContainer.addView(parentLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Set before the settings and clients, so the executor and loader have a target from here
        // on.
        mSourceView = webView

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        val config = Bridge.getBridgeConfig(sourceHost())
        // A full user agent from the config replaces the default. Otherwise the trimmed suffix is
        // appended after a space: default "UA" with suffix " Tag " gives "UA Tag".
        webView.settings.userAgentString = if (!TextUtils.isEmpty(config.bridgeUserAgent)) config.bridgeUserAgent
        else webView.settings.userAgentString + " " + (config.bridgeUserAgentSuffix ?: "").trim()
        // The page reaches the disposer as a window object named by getName().
        webView.addJavascriptInterface(mBridgeFunctionDisposer, mBridgeFunctionDisposer.getName())
        webView.webViewClient = mWebViewClient
        webView.webChromeClient = mWebChromeClient
        // Restoring brings back the saved history, which makes the check below skip the first
        // load.
        savedInstanceState?.let { webView.restoreState(it) }

        // Back first steps through the WebView history and finishes the activity only when there
        // is none; it does nothing while the page config disallows back.
        mBinding.navBar
            .setOnBackClickListener { if (isAllowBackPressed() && !goBack()) activity?.finish() }
            .setOnCloseClickListener { activity?.finish() }

        // The arguments carry either a full page info or just open_url and page_title, from which
        // a bare page info is built.
        var pageInfo = ParameterSupport.getParcelable(arguments, "bridge_page_info") as BridgePageInfoBean?
        if (pageInfo == null) {
            pageInfo = BridgePageInfoBean()
            pageInfo.pageUrl = ParameterSupport.getString(arguments, "open_url")
            pageInfo.titleText = ParameterSupport.getString(arguments, "page_title")
        }
        mPageState.pageInfo = pageInfo
        // refresh then stores the config again under mPageState.currentPageId and applies its nav
        // bar visibility and title.
        mPageState.pageConfigs.put(0, BridgePageConfig(pageInfo))
        refresh(pageConfig())
        // An empty history means a fresh start rather than a restore.
        if (webView.copyBackForwardList().size == 0) {
            loadPage(pageInfo.pageUrl)
        }
    }

    /**
     * An empty URL shows the error page, a URL the config service blocks the 401 page.
     */
    private fun loadPage(url: String?) {
        // The empty check comes first, so a null URL never reaches isInterceptUrl.
        if (url.isNullOrEmpty()) {
            onPageError(-1, "页面不存在，请联系工作人员处理！", "")
        } else if (DGServiceManager.get(IDGConfigService::class.java)?.isInterceptUrl(url) == true) {
            onPageError(401, "", url)
        } else {
            mUrlLoader.loadUrl(url)
        }
    }

    private fun onPageError(errorCode: Int, description: String?, url: String?) {
        // The error page is loaded into this same WebView; the last flag tells the state whether
        // the host is the home page activity.
        mUrlLoader.loadUrl(mPageState.buildErrorPageUrl(description, errorCode, url, activity is BridgeHomePageActivity))
    }

    /**
     * Like the X5 page: a landing URL in a link loads here, a blocked URL shows the 401 page, an
     * app link goes through the router.
     */
    private fun handleUrl(url: String?): Boolean {
        // A link carrying a landing URL, unless it is a native app URL, is replaced by that
        // landing URL, which then passes loadPage's own empty and blocked checks.
        val landingUrl = SchemeRouter.extractLandingUrl(url)
        if (!TextUtils.isEmpty(landingUrl) && !SchemeRouter.isNativeUrl(url)) {
            loadPage(landingUrl)
            return true
        }
        if (DGServiceManager.get(IDGConfigService::class.java)?.isInterceptUrl(url) == true) {
            onPageError(401, "", url)
            return true
        }
        // When the scheme router builds a route, the router opens it with the route's bundle and
        // the WebView loads nothing.
        SchemeRouter.applySchemeParams(url?.let { Uri.parse(it) }, null)?.build()?.let { r ->
            DGRouter.with(context()).url(r.uri.toString()).putAll(r.bundle).forward()
            return true
        }
        // False lets the WebView load the URL itself.
        return false
    }

    private val mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Returning true cancels the WebView's own load of the request.
            return handleUrl(request.url.toString())
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            mBridgeFunctionDisposer.injectBridgeScript()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            mBridgeFunctionDisposer.injectBridgeScript()
            // The close button shows only while there is history to go back through.
            mBinding.navBar.setCloseIconVisibility(view.canGoBack())
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Failed subresources are ignored; only a failed main document swaps in the error
            // page.
            if (request.isForMainFrame) {
                onPageError(error.errorCode, error.description?.toString(), request.url.toString())
            }
        }
    }

    /**
     * prompt(name, args) is the page's synchronous bridge call.
     */
    private val mWebChromeClient = object : WebChromeClient() {
        override fun onJsPrompt(view: WebView, url: String?, message: String?, defaultValue: String?, result: JsPromptResult): Boolean {
            // The message names the function and defaultValue carries its arguments. A null
            // message, a missing invoker or a null result falls through to the default prompt
            // handling.
            val retValue = message?.let { mBridgeFunctionDisposer.getJSFunctionInvoker()?.invokeSync(it, defaultValue) }
            if (retValue != null) {
                // The string becomes prompt's return value in the page.
                result.confirm(retValue)
                return true
            }
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            // The filtered title is also saved in the current page config, so a later refresh
            // shows the same title.
            val realTitle = WebViewUtils.filterTitle(title, view.url ?: "")
            pageConfig().pageInfo.titleText = realTitle
            mBinding.navBar.setTitleText(realTitle)
        }
    }

    override fun getBridgeJSExecutor(): IBridgeJSExecutor = mBridgeJSExecutor

    override fun getSourcePageUrl(): String? = mPageState.pageInfo?.pageUrl

    /**
     * Cached on first call; this is the host under which onViewCreated reads the bridge config.
     */
    override fun sourceHost(): String {
        if (TextUtils.isEmpty(mSourceHost)) {
            mSourceHost = UserAgentProvider.getUserAgent()
        }
        return mSourceHost
    }

    override fun getUrlLoader(): UrlLoader = mUrlLoader

    override fun captureView(fullScreen: Boolean): Bitmap? {
        // Returns null when there is no view or it is not laid out yet. Only the view's current
        // size is drawn, whatever fullScreen says.
        val webView = mSourceView ?: return null
        if (webView.width <= 0 || webView.height <= 0) return null
        // RGB_565 uses two bytes per pixel and no alpha, so a 1080×1920 view takes about 4 MB.
        val bitmap = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.RGB_565)
        webView.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * True when it stepped back in the WebView history; the nav bar's back finishes the activity
     * on false.
     */
    override fun goBack(): Boolean {
        val webView = mSourceView ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun clearCache(disk: Boolean) {
        mSourceView?.clearCache(disk)
    }

    override fun updateArguments(arguments: Bundle?) {
        this.arguments = arguments
        // Only open_url is acted on here; page_title and bridge_page_info in the new arguments are
        // stored but not applied.
        arguments?.getString("open_url")?.let { loadPage(it) }
    }

    override fun pagePath(): String? = mSourceView?.url

    override fun syncCookieToNative(cookies: List<String>?) {
        // Each URL's WebView cookie string, which may be null, is handed to
        // DGOkHttpManager.addPageCookies. The flush then writes the WebView cookies to storage.
        cookies?.forEach { DGOkHttpManager.addPageCookies(it, CookieManager.getInstance().getCookie(it)) }
        CookieManager.getInstance().flush()
    }

    override fun clearCookie() {
        // A null callback removes the cookies without reporting when it is done.
        CookieManager.getInstance().removeAllCookies(null)
    }

    override fun getNavigationBar(): DGNavigationBar = mBinding.navBar

    override fun isScreenOrientationState(): Boolean = true

    override fun isAllowBackPressed(): Boolean = pageConfig().pageInfo.isAllowBackPressed

    override fun reload(bypassCache: Boolean) {
        // With bypassCache the cache, disk files included, is cleared before the reload is posted.
        if (bypassCache) mSourceView?.clearCache(true)
        mUrlLoader.reload()
    }

    override fun pageConfig(): BridgePageConfig = mPageState.getOrCreatePageConfig()

    override fun refresh(config: BridgePageConfig) {
        mPageState.pageConfigs.put(mPageState.currentPageId, config)
        // The config is stored even while detached; the nav bar is only touched once the fragment
        // is added.
        if (!isAdded) return
        val info = config.pageInfo
        mBinding.navBar.visibility = if (info.isNavBarHidden) View.GONE else View.VISIBLE
        mBinding.navBar.setTitleText(info.titleText)
    }

    override fun putExtra(key: String, value: Any?) {
        mPageState.putPageExtra(key, value)
    }

    override fun <T> getExtra(key: String, type: Class<T>): T? = mPageState.getTypedPageExtra(key, type)

    /**
     * Writes the WebView history that the restoreState call in onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mSourceView?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mSourceView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mSourceView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mSourceView?.destroy()
    }
}
