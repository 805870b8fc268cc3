/*
 * Hosts an X5 WebView in a fragment that acts as a bridge source. It builds the WebView host and
 * its settings, URL loader, chrome helper, JS bridge disposer and chained clients, then loads the
 * first page. A page state keyed by back-forward history index holds page configs and extras, and
 * refresh applies a config to the navigation bar, the status bar and the layout. Initialization
 * runs once, guarded by mLazyLoaded, from either onViewCreated or onResume. Page callbacks and
 * goBack keep the state's current index in step with the WebView history, and onSaveInstanceState
 * saves both the state and the WebView state for the next restore.
 */
package com.bratetia.module.x5bridge.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.ArrayMap
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bratetia.bridge.api.IBridgeSourceEventController
import com.bratetia.bridge.api.IBridgeSourceEventSender
import com.bratetia.bridge.core.Bridge
import com.bratetia.bridge.core.BridgeSourceFragment
import com.bratetia.bridge.core.interfaces.IBridgeFunctionDisposer
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor
import com.bratetia.dgxqb.R
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.FragmentAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.library.uikit.DGNavigationBar
import com.bratetia.library.uikit.utils.DGPageUtils
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.service.IDGAuthService
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.base.service.IDGFeedbackService
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.bridge.view.BridgeHomePageActivity
import com.bratetia.module.model.bridge.BridgePageInfoBean
import com.bratetia.module.network.DGOkHttpManager
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.MimeTypeMap
import com.tencent.smtt.sdk.WebHistoryItem
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewDatabase
import app.log.Logger
import app.device.ScreenUtils
import app.device.UdidUtils
import app.module.bridge.BridgeSourceWebView
import app.bridge.UserAgentProvider
import app.bridge.WebDialogUtils
import app.bridge.WebViewUtils
import app.bridge.layout.WebViewBinding
import app.bridge.page.BridgePageConfig
import app.bridge.page.BridgePageState
import app.module.bridge.page.IBottomBar
import app.scheme.SchemeRouter
import app.module.web.BackEventHandler
import app.module.web.BaseWebViewClient
import app.webview.ChainedChromeClient
import app.module.web.ChainedWebViewClient
import app.webview.DefaultUrlLoader
import app.webview.WebViewHelper
import app.module.web.IndicatorChromeClient
import app.module.web.JsInterfaceHolder
import app.webview.SettingsApplier
import app.webview.SettingsConfigurator
import app.webview.WebViewGlobals
import app.module.web.WebViewHost
import app.webview.JsEvaluator
import app.home.observers.JsCallbackAdapter
import app.webkit.agent.IndicatorController
import app.bridge.UrlLoader
import app.webkit.agent.VideoPlayerImpl
import app.webkit.agent.WebEvents
import app.webkit.util.LocaleHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.FileInputStream
import java.util.Locale

/**
 * The fragment is both the bridge source and the page whose navigation bar is driven by the page
 * state. Most overrides hand off to mSourceView, mBridgeWeb or bridgePageModelProvider.
 */
@FragmentAnno("fragment_x5_web_view")
class BridgeX5WebViewFragment : BridgeSourceFragment<WebView>(), IBottomBar, BridgeSourceWebView {
    /**
     * Bundle keys used by onSaveInstanceState and read back in onViewCreated and
     * bridgePageModelProvider.
     */
    companion object {
        /**
         * Holds the configs SparseArray. When present on restore, it replaces the state's
         * pageConfigs.
         */
        private const val KEY_PAGE_CONFIG_ARRAY = "key_page_config_array"
        /**
         * Holds the whole page state. It is read only the first time bridgePageModelProvider
         * resolves.
         */
        private const val KEY_PAGE_CONFIG_MODEL = "key_page_config_model"
        /**
         * Holds mLazyLoaded. It is restored only when the arguments do not ask for lazy loading.
         */
        private const val KEY_PAGE_LAZY_LOADED = "key_page_lazy_loaded"

        private const val TAG = "BridgeX5WebView"
        // Bundle key under which WebView#saveState stores its state.
        private const val SAVE_RESTORE_STATE_KEY = "WEBVIEW_CHROMIUM_STATE"
        // Maximum size of the saved state byte array for a WebView, corresponds to 0.5MB.
        private const val MAX_STATE_LENGTH = 512 * 1024
    }

    /**
     * Set in onAttach by casting the context. context() and handleUrl dereference it with !!, so
     * using them before attach throws.
     */
    var mActivity: AppCompatActivity? = null
    /**
     * Assigned in onCreateView. Touching the navigation bar earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: WebViewBinding
    /**
     * Cached on the first eventSender() call, so super.eventSender() runs at most once per
     * fragment instance.
     */
    private var mBridgeSourceEventSender: IBridgeSourceEventSender? = null
    /**
     * Stays null until initWebView finishes binding. Every use is null-safe, so JS calls, URL
     * loads and lifecycle forwarding before that are silent no-ops.
     */
    private var mBridgeWeb: WebViewHost? = null

    /**
     * Set when restored history starts with a different URL than the one requested.
     * doUpdateVisitedHistory consumes it to clear history exactly once.
     */
    private var mClearHistoryOnce: Boolean = false
    /**
     * History index of the page last finished loading. goBack compares the new index against it,
     * and eventController() picks the controller with it.
     */
    private var mCurrentPageIndex: Int = 0
    /**
     * Last zoom scale from onScaleChanged. captureView uses it to scale heights; it starts at 1.
     */
    private var mNewScale: Float = 1f
    /**
     * Backing field for bridgePageModelProvider. Once non-null it is never replaced by a saved
     * bundle again.
     */
    private var mPageConfigModel: BridgePageState? = null
    /**
     * True once initWebView and initListener have run, so the WebView is never built twice across
     * onViewCreated and onResume.
     */
    private var mLazyLoaded: Boolean = false

    /**
     * 获取页面模型提供者, 优先从保存的状态中恢复
     */
    private val bridgePageModelProvider
        get(): BridgePageState {
            // Resolves on first access. It takes the saved state when mSavedInstanceState holds
            // one, otherwise a new BridgePageState, and caches the result, so later reads always
            // return the same object.
            var bridgePageModelProvider = mPageConfigModel
            if (bridgePageModelProvider == null) {
                val statePageModels = mSavedInstanceState?.getParcelable<BridgePageState>(KEY_PAGE_CONFIG_MODEL)
                bridgePageModelProvider = statePageModels ?: BridgePageState()
                mPageConfigModel = bridgePageModelProvider
            }
            return bridgePageModelProvider
        }

    /**
     * Untyped read of a page extra from the shared page state. See the typed overload below.
     */
    fun getExtra(extraKey: String): Any? {
        return bridgePageModelProvider.getPageExtra(extraKey)
    }
    /**
     * 获取所有页面配置模型
     */
    fun windowPageConfigs(): SparseArray<BridgePageConfig> {
        return bridgePageModelProvider.pageConfigs
    }

    /**
     * The JvmName keeps this property's generated getter from clashing with the explicit
     * getMBridgeFunctionDisposer() function declared below, which has the same JVM signature.
     */
    @get:JvmName("lazyBridgeFunctionDisposer")
    private val mBridgeFunctionDisposer: IBridgeFunctionDisposer by lazy {
        // Built lazily on first use, by which time mBridgeJSExecutor (declared later in the class)
        // has already been initialized.
        Bridge.createFunctionDisposer(this, mBridgeJSExecutor)
    }

    /**
     * Notifies the auth service of a cancel with the fragment's arguments, then finishes the
     * activity unless it is already finishing. It is used by the close icon and when back
     * navigation runs out of history.
     */
    fun close() {
        DGServiceManager.get(IDGAuthService::class.java)?.onAuthCancel(arguments)
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }

    override fun getSourcePageUrl(): String? {
        // WebView state must be read on its UI thread. Off the main thread the caller blocks in
        // runBlocking until the main thread runs this lambda.
        val sourcePageUrlAction = {
            mSourceView.url.toString()
        }
        return if (Looper.getMainLooper().isCurrentThread) {
            sourcePageUrlAction.invoke()
        } else {
            runBlocking {
                withContext(CoroutineScope(Dispatchers.Main).coroutineContext) {
                    sourcePageUrlAction.invoke()
                }
            }
        }
    }

    /**
     * Null until initWebView has assigned mBridgeWeb.
     */
    override fun getUrlLoader(): UrlLoader? {
        return mBridgeWeb?.urlLoader
    }

    /**
     * Both overloads create one JsEvaluator per host on first call, bound to the host's WebView,
     * and reuse it afterwards. The one-argument form evaluates with a callback adapter wrapping
     * null.
     */
    private val mBridgeJSExecutor: IBridgeJSExecutor = object : IBridgeJSExecutor {
        override fun callJs(js: String?) {
            // Scripts beginning with ";(function()" are not logged. For a null script the safe
            // call yields null, and null == false is false, so a null script is not logged either.
            if (js?.startsWith(";(function()") == false) {
                Logger.debug("callJs :%s", js)
            }
            mBridgeWeb?.let {
                if (it.jsEvaluator == null) {
                    it.jsEvaluator = JsEvaluator(it.webCreator.getView())
                }
                val jsEvaluator = it.jsEvaluator
                jsEvaluator?.evaluate(js, JsCallbackAdapter(null))
            }
        }

        // Same flow as above, but the caller's callback is wrapped so the evaluation result
        // reaches it.
        override fun callJs(js: String?, callback: IBridgeJSExecutor.ICallback?) {
            if (js?.startsWith(";(function()") == false) {
                Logger.debug("callJs :%s", js)
            }
            mBridgeWeb?.let {
                if (it.jsEvaluator == null) {
                    it.jsEvaluator = JsEvaluator(it.webCreator.getView())
                }
                val jsEvaluator = it.jsEvaluator
                jsEvaluator?.evaluate(js, JsCallbackAdapter(callback))
            }
        }
    }

    /**
     * Copies each domain's WebView cookie string into the HTTP client manager. A null list does
     * nothing.
     */
    override fun syncCookieToNative(domainList: List<String>?) {
        domainList?.forEach { DGOkHttpManager.addPageCookies(it, CookieManager.getInstance().getCookie(it)) }
    }

    /**
     * The view's cache, including disk files, is always cleared. With includeDiskFiles the saved
     * HTTP auth credentials, form data and all web storage are also wiped for the whole context.
     * Without it only this view's form data and history go. Any exception is swallowed.
     */
    override fun clearCache(includeDiskFiles: Boolean) {
        try {
            mSourceView?.clearCache(true)
            if (includeDiskFiles) {
                WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword()
                WebViewDatabase.getInstance(context).clearFormData()
                WebStorage.getInstance().deleteAllData()
            } else {
                mSourceView?.clearFormData()
                mSourceView?.clearHistory()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Posted to the view's message queue. Session cookies are removed, then all cookies, then the
     * store is flushed. The callbacks only log their results, and exceptions are swallowed.
     */
    override fun clearCookie() {
        mSourceView.post {
            try {
                CookieManager.getInstance().removeSessionCookies { value: Boolean? ->
                    Logger.debug(
                        "clearCookie removeSessionCookies:$value"
                    )
                }
                CookieManager.getInstance().removeAllCookies { value: Boolean? ->
                    Logger.debug(
                        "clearCookie removeAllCookies:$value"
                    )
                }
                CookieManager.getInstance().flush()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The BackEventHandler is built on the first back press and kept on the host. It gets the
     * host's event interceptor, or else the video player when that is a VideoPlayerImpl, which is
     * then also stored as the interceptor.
     */
    override fun goBack(): Boolean {
        val lastPageIndex = mCurrentPageIndex
        var historyCallback: Boolean? = null
        mBridgeWeb?.let { webViewHost ->
            if (webViewHost.backHandler == null) {
                val webView = webViewHost.webCreator.getView()
                var interceptor: WebEvents.Interceptor? = webViewHost.eventInterceptor
                if (interceptor == null) {
                    val videoPlayer = webViewHost.videoPlayer
                    if (videoPlayer is VideoPlayerImpl) {
                        interceptor = videoPlayer as WebEvents.Interceptor
                        webViewHost.eventInterceptor = interceptor
                    }
                }
                webViewHost.backHandler = BackEventHandler(webView, interceptor)
            }
            // A true result means the handler consumed the back press, either by navigating
            // history or through the interceptor.
            historyCallback = webViewHost.backHandler.back()
        }
        // When the history index moved, the config and extras stored for the page being left are
        // dropped. For example, going from index 2 to 1 removes key 2 from both arrays, sets
        // currentPageId to 1 and removes controller 2. mCurrentPageIndex itself is updated later
        // in onPageFinished.
        return if (historyCallback == true) {
            val currentPageIndex = getCurrentPageIndex()
            if (currentPageIndex != lastPageIndex) {
                val pageModels = bridgePageModelProvider.pageConfigs
                if (pageModels != null && pageModels.size() > lastPageIndex) {
                    bridgePageModelProvider.pageConfigs.remove(lastPageIndex)
                }
                val pageExtras = bridgePageModelProvider.pageExtras
                if (pageExtras != null && pageExtras.size() > lastPageIndex) {
                    bridgePageModelProvider.pageExtras.remove(lastPageIndex)
                }
                bridgePageModelProvider.currentPageId = currentPageIndex
                // 后退页面,移除Controller
                mEventController.remove(lastPageIndex)
            }
            true
        } else {
            // Nothing handled the back press, so the auth service gets a cancel and false tells
            // onBackPressedClick to close.
            DGServiceManager.get(IDGAuthService::class.java)?.onAuthCancel(arguments)
            false
        }
    }

    /**
     * A missing view or an empty history (index -1) both map to index 0.
     */
    fun getCurrentPageIndex(): Int {
        val currentIndex = mSourceView?.copyBackForwardList()?.currentIndex
        return currentIndex?.takeIf { it >= 0 } ?: 0
    }

    override fun <T> getExtra(extraKey: String, clazz: Class<T>): T? {
        return bridgePageModelProvider.getTypedPageExtra(extraKey, clazz)
    }

    override fun putExtra(extraKey: String, value: Any?) {
        bridgePageModelProvider.putPageExtra(extraKey, value)
    }

    override fun getNavigationBar(): DGNavigationBar {
        return mBinding.navBar
    }

    /**
     * The config is always cached under the current page id first. The navigation bar is touched
     * only when this fragment is the activity's active bridge source and is still added.
     */
    override fun refresh(pageConfig: BridgePageConfig) {
        // 设置缓存
        bridgePageModelProvider.pageConfigs.put(bridgePageModelProvider.currentPageId, pageConfig)
        val activity = mActivity
        if (activity is BridgeHomePageActivity) {
            val bridgeSource = activity.bridgeSource
            // In a BridgeHomePageActivity, a background fragment keeps its cached config but
            // leaves the shared window UI alone.
            if (bridgeSource != this) {
                Logger.debug("Fragment: 不同页面 page:${bridgeSource?.hashCode()}, cur:${this.hashCode()}")
                return
            }
            if (bridgeSource is Fragment) {
                val bundle = ((bridgeSource as Fragment).arguments)
                val model = ParameterSupport.getParcelable(bundle, "bridge_page_info") as BridgePageInfoBean?
                val model2 = ParameterSupport.getParcelable(arguments, "bridge_page_info") as BridgePageInfoBean?
                val id1 = model?.pageId
                val id2 = model2?.pageId

                if (id1 != id2) {
                    Logger.debug("Fragment: 不同Id")
                    return
                }
            }
        }
        if (!isAdded) { // 当前fragment未添加到Activity
            return
        }
        mBinding.navBar.run {
            setLeftControl(pageConfig.leftMenuItems)
                .setLeftControlVisibility(pageConfig.leftMenuItems == null || pageConfig.leftMenuItems?.isEmpty() == true)
                .setRightControl(pageConfig.rightMenuItems)
                .setRightControlVisibility(pageConfig.rightMenuItems == null || pageConfig.rightMenuItems?.isEmpty() == true)
        }

        // Navigation bar fields, status bar, full-screen layout and scrollbar are applied only
        // when the config carries pageInfo.
        pageConfig.pageInfo?.let { navBarParams ->
            updateNavBarParams(navBarParams)
            if (navBarParams.isShowStatusBar) {
                // A white tint colour selects the light status bar style. Any other colour selects
                // the dark one.
                var isDarkStatusBarTint = true
                if (navBarParams.statusBarTintColor == Color.WHITE) {
                    isDarkStatusBarTint = false
                }
                DGPageUtils.showSystemStatusBar(activity)
                DGPageUtils.setStatusBarStyle(getActivity(), isDarkStatusBarTint, navBarParams.isFullScreen)
                DGPageUtils.setStatusBarColor(getActivity(), navBarParams.statusBarBgColor)
            } else {
                DGPageUtils.hideSystemStatusBar(getActivity())
            }

            run {
                // The container must sit in a RelativeLayout or this cast throws. Full-screen
                // removes the BELOW rule so the web content extends under the navigation bar;
                // otherwise the content is kept below it.
                val rLayoutParams = mBinding.webViewContainer.layoutParams as RelativeLayout.LayoutParams
                if (navBarParams.isFullScreen) { // 全屏(隐藏状态栏和导航栏)
                    rLayoutParams.removeRule(RelativeLayout.BELOW)
                } else {
                    rLayoutParams.addRule(RelativeLayout.BELOW, mBinding.navBar.id)
                }
            }

            mSourceView?.setVerticalScrollBarEnabled(navBarParams.isScrollbarEnabled)
        }
    }

    /**
     * Delegates to the page state; refresh and the page callbacks read and mutate this object.
     */
    override fun pageConfig(): BridgePageConfig {
        return bridgePageModelProvider.getOrCreatePageConfig()
    }

    override fun isScreenOrientationState(): Boolean {
        // True when there is no host, no player, or the player is not in video state.
        val videoState = (mBridgeWeb?.obtainVideoPlayer() as VideoPlayerImpl?)?.isVideoState()
        return videoState?.not() ?: true
    }

    override fun sourceHost(): String {
        // Computed once from the user agent provider and cached in mSourceHost. The settings
        // configurator uses it as the key for the bridge config.
        if (TextUtils.isEmpty(mSourceHost)) {
            mSourceHost = UserAgentProvider.getUserAgent()
        }
        return mSourceHost
    }

    /**
     * Always replaces the arguments. A page load follows only when the new bundle holds open_url,
     * and only after initWebView.
     */
    override fun updateArguments(bundle: Bundle?) {
        arguments = bundle
        bundle?.getString("open_url")?.let { url ->
            mBridgeWeb?.loadUrl(url)
        }
    }

    override fun reload(clearCache: Boolean) {
        if (clearCache) {
            mSourceView?.clearCache(true)
        }
        mSourceView?.reload()
    }

    /**
     * With source set, the whole page is captured; otherwise only the visible view is drawn, with
     * its height multiplied by mNewScale. RGB_565 keeps no alpha. A zero width or height makes
     * Bitmap.createBitmap throw.
     */
    override fun captureView(source: Boolean): Bitmap? {
        var longImage: Bitmap? = null
        if (source) {
            // 源码截屏
            if (mSourceView.x5WebViewExtension != null) {
                // The bitmap is sized by the scroll ranges, and the canvas is scaled so the
                // content maps onto it. For example, ranges of 1080x5400 over content of 360x1800
                // give a scale of 3 on both axes.
                val picWidth = mSourceView.computeHorizontalScrollRange()
                val picHeight = mSourceView.computeVerticalScrollRange()
                longImage = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.RGB_565)
                val canvas = Canvas(longImage)
                val scale: Float = picWidth.toFloat() / mSourceView.contentWidth
                canvas.scale(scale, picHeight.toFloat() / mSourceView.contentHeight)
                mSourceView.x5WebViewExtension?.snapshotWholePage(canvas, false, false)
            } else {
                // Without the X5 extension, the page is captured by scrolling and stitching
                // frames.
                val context = mSourceView.context
                longImage = webViewWholeShot(mSourceView, mNewScale, context)
            }
        } else {
            // 截当前屏
            longImage = Bitmap.createBitmap(mSourceView.width, (mSourceView.height.toFloat() * mNewScale).toInt(), Bitmap.Config.RGB_565)
            val canvas = Canvas(longImage)
            mSourceView.draw(canvas)
        }
        return longImage
    }

    /**
     * Saves the scroll position, scrolls to the top and snapshots the first frame. If the scaled
     * content is taller than the view, it keeps scrolling and snapshotting, then restores the
     * scroll position, scrollbar and drawing cache.
     */
    private fun webViewWholeShot(uiWebView: WebView?, scale: Float, context: Context): Bitmap? {
        var longImage: Bitmap? = null
        if (uiWebView != null) {
            val scrollY = uiWebView.scrollY
            val scrollX = uiWebView.scrollX
            uiWebView.scrollTo(0, 0)
            uiWebView.buildDrawingCache(true)
            uiWebView.isDrawingCacheEnabled = true
            uiWebView.isVerticalScrollBarEnabled = false
            longImage = WebViewGlobals.drawToBitmap(uiWebView)
            var picHeight = uiWebView.height
            val contentHeight = (uiWebView.contentHeight.toFloat() * scale).toInt()
            if (contentHeight > picHeight) {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val screenSize = Point()
                wm.defaultDisplay.getSize(screenSize)
                val picWidth = screenSize.x
                // Despite its name, numFullScreens holds a pixel step: the view height minus its
                // top and bottom padding, used as the scroll distance per pass.
                val numFullScreens = picHeight - uiWebView.paddingTop - uiWebView.paddingBottom
                // Example with a view height of 1000, no padding and content of 2500: the first
                // pass has 1500 left, scrolls 1000 and grows to 2000; the second has 500 left,
                // scrolls 500 and grows to 2500, ending the loop.
                do {
                    val remainHeight = contentHeight - picHeight
                    val bitmap: Bitmap?
                    if (remainHeight <= numFullScreens) { // 最后不足一屏, 重新测量后截取
                        uiWebView.scrollBy(0, remainHeight)
                        picHeight += remainHeight
                        uiWebView.isDrawingCacheEnabled = true
                        uiWebView.buildDrawingCache()
                        uiWebView.measure(
                            View.MeasureSpec.makeMeasureSpec(uiWebView.width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(uiWebView.height, View.MeasureSpec.EXACTLY)
                        )
                        uiWebView.layout(
                            uiWebView.x.toInt(),
                            uiWebView.y.toInt(),
                            uiWebView.x.toInt() + uiWebView.measuredWidth,
                            uiWebView.y.toInt() + uiWebView.measuredHeight
                        )
                        bitmap = Bitmap.createBitmap(
                            uiWebView.drawingCache,
                            0,
                            0,
                            uiWebView.measuredWidth,
                            uiWebView.measuredHeight
                        )
                        uiWebView.isDrawingCacheEnabled = false
                        uiWebView.destroyDrawingCache()
                    } else { // 滚动一整屏后截取
                        uiWebView.scrollBy(0, numFullScreens)
                        picHeight += numFullScreens
                        bitmap = WebViewGlobals.drawToBitmap(uiWebView)
                    }
                    // The new frame is drawn at the current scroll offset, then the previous
                    // composite is drawn over it from the top. Earlier pixels therefore win where
                    // the two overlap, and each pass allocates a full-height bitmap as wide as the
                    // screen.
                    val offsetY = uiWebView.scrollY.toFloat()
                    if (bitmap != null && longImage != null) {
                        val newImage = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.RGB_565)
                        val canvas = Canvas(newImage)
                        canvas.drawBitmap(bitmap, 0f, offsetY, null)
                        canvas.drawBitmap(longImage, 0f, 0f, null)
                        canvas.save()
                        canvas.restore()
                        longImage = newImage
                    } else {
                        // Once any snapshot is null the composite stays null for the rest of the
                        // loop, so the method returns null.
                        longImage = null
                    }
                } while (picHeight < contentHeight)
            }
            uiWebView.scrollTo(scrollX, scrollY)
            uiWebView.isVerticalScrollBarEnabled = true
            uiWebView.isDrawingCacheEnabled = false
            uiWebView.destroyDrawingCache()
        }
        return longImage
    }

    /**
     * Caches the sender produced by the base class on first use.
     */
    override fun eventSender(): IBridgeSourceEventSender {

        mBridgeSourceEventSender ?: run {
            mBridgeSourceEventSender = super.eventSender()
        }
        return mBridgeSourceEventSender!!
    }

    /**
     * Routes through the controller for the page index recorded at the last onPageFinished.
     */
    override fun eventController(): IBridgeSourceEventController {
        return eventController(mCurrentPageIndex)
    }

    override fun getBridgeJSExecutor(): IBridgeJSExecutor {
        return mBridgeJSExecutor
    }

    /**
     * Throws until onAttach has set mActivity.
     */
    override fun context(): Context {
        return mActivity!!
    }

    private fun getMBridgeFunctionDisposer(): IBridgeFunctionDisposer {
        return mBridgeFunctionDisposer
    }

    /**
     * Every override reports back into this fragment's page state, error page, or URL routing.
     */
    private val mWebViewClient: DefaultUrlLoader = object : DefaultUrlLoader() {
        // When handleUrl claims the URL, true stops the WebView from loading it.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.info("BridgeX5WebView shouldOverrideUrlLoading url = $url")
            if (handleUrl(url)) {
                return true
            }

            Logger.info("BridgeX5WebView shouldOverrideUrlLoading default url = $url")
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            Logger.info("BridgeX5WebView shouldOverrideUrlLoading r = " + request.url)
            if (handleUrl(request.url.toString())) {
                return true
            }

            Logger.info("BridgeX5WebView shouldOverrideUrlLoading default r = " + request.url)
            return super.shouldOverrideUrlLoading(view, request)
        }

        // The close icon is shown once the page is not the first in history. The bridge script is
        // injected here and again in onPageFinished.
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger.info("BridgeX5WebView, onPageStarted: $url")
            if (getCurrentPageIndex() > 0 || view.canGoBack()) {
                mBinding.navBar.setCloseIconVisibility(true)
            }
            getMBridgeFunctionDisposer().injectBridgeScript()
            mActivity?.also { activity ->
                DGServiceManager.get(IDGFeedbackService::class.java)
                    ?.handleFeedbackFunction(activity, url)
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Logger.info("BridgeX5WebView, onPageFinished: $url")
            getMBridgeFunctionDisposer().injectBridgeScript()
            // The index and currentPageId are updated before onTitleChange and pageConfig(), so
            // both act on the config of the page that just finished.
            mCurrentPageIndex = getCurrentPageIndex()
            bridgePageModelProvider.currentPageId = mCurrentPageIndex
            onTitleChange(view, view.title)
            val pageConfigs = pageConfig()
            pageConfigs.pageInfo.run {
                setPageUrl(url)
                setPageHost(Uri.parse(url).host)
                // Close stays enabled only if the existing flag allowed it and there is history to
                // go back to.
                setShowClose(view.canGoBack() && isShowClose)
                // With no config service, the more menu is hidden.
                setShowMore(DGServiceManager.get(IDGConfigService::class.java)?.isShowMoreMenu(url) ?: false)
            }
            refresh(pageConfigs)
            mActivity?.also { activity ->
                DGServiceManager.get(IDGFeedbackService::class.java)
                    ?.handleFeedbackFunction(activity, url)
            }
        }

        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            Logger.info("BridgeX5WebView onScaleChanged, oldScale = $oldScale, newScale= $newScale")
            super.onScaleChanged(view, oldScale, newScale)
            mNewScale = newScale
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            // In the legacy callback, only a DNS lookup failure for the page's own URL or original
            // URL shows the error page. Other errors go to the default handling.
            if (errorCode == ERROR_HOST_LOOKUP && (failingUrl == view.url || failingUrl == view.originalUrl)) {
                onPageError(errorCode, description, failingUrl)
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        // 接收资源错误
        override fun onReceivedError(view: WebView?, r: WebResourceRequest, e: WebResourceError?) {
            Logger.error("BridgeX5WebView onReceivedError, error = ${e?.errorCode}, ${e?.description}, r = ${r.url}, isForMainFrame = ${r.isForMainFrame}")
            // Main-frame failures with a URL load the error page, using -1 when the error object
            // is null. Subresource errors fall through.
            if (r.isForMainFrame && r.url != null) {
                onPageError(e?.errorCode ?: -1, e?.description?.toString(), r.url.toString())
            } else {
                super.onReceivedError(view, r, e)
            }
        }

        override fun onReceivedHttpError(view: WebView?, r: WebResourceRequest?, e: WebResourceResponse?) {
            Logger.info("BridgeX5WebView onReceivedHttpError r = ${r?.url}, e = ${e?.statusCode}")
            val code = e?.statusCode ?: 0
            // Only main-frame status codes 400 to 599 show the error page. A null response counts
            // as 0 and falls through. For example, 404 gets the page-missing message and 503 the
            // server-error message.
            if (code !in 400..599 || r?.isForMainFrame != true) {
                super.onReceivedHttpError(view, r, e)
            } else {
                val message: String
                message = if (code <= 499) {
                    "抱歉，您要找的页面不见了 ($code)"
                } else {
                    "服务器出现异常(" + code + ")"
                }
                onPageError(-1, message, r.url.toString())
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, e: SslError?) {
            Logger.error("BridgeX5WebView onReceivedSslError, error = " + e?.url + ", " + e?.toString())
            // 证书校验失败时不继续加载
            handler?.cancel()
        }

        // Custom-scheme URLs are served from the local file the media service maps them to, with
        // the MIME type taken from the file extension. If opening the file fails, the error is
        // logged and loading falls back to super.
        override fun shouldInterceptRequest(p0: WebView?, url: String?): WebResourceResponse? {
            DGServiceManager.get(IDGMediaService::class.java)?.let { service ->
                if (service.isCustomScheme(url)) {
                    Logger.info("BridgeX5WebView shouldInterceptRequest url = $url")
                    try {
                        val localFile = service.toFilePath(url)
                        return WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(localFile)),
                            "UTF-8", FileInputStream(localFile))
                    } catch (e: Exception) {
                        Logger.error(e, "BridgeX5WebView url convert to webSource fail, ${e.message}")
                    }
                }
            }

            return super.shouldInterceptRequest(p0, url)
        }

        // Same mapping as the URL overload, but every request is logged.
        override fun shouldInterceptRequest(p0: WebView?, r: WebResourceRequest): WebResourceResponse? {
            Logger.info("BridgeX5WebView shouldInterceptRequest r = " + r.url)
            DGServiceManager.get(IDGMediaService::class.java)?.let { service ->
                val url = r.url.toString()
                if (service.isCustomScheme(url)) {
                    Logger.info("BridgeX5WebView shouldInterceptRequest url = $url")
                    try {
                        val localFile = service.toFilePath(url)
                        return WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(localFile)),
                            "UTF-8", FileInputStream(localFile))
                    } catch (e: Exception) {
                        Logger.error(e, "BridgeX5WebView url convert to webSource fail, ${e.message}")
                    }
                }
            }
            return super.shouldInterceptRequest(p0, r)
        }

        /**
         * 处理Url
         */
        private fun handleUrl(url: String?): Boolean {
            DGServiceManager.get(IDGAuthService::class.java)?.also { authService ->
                if (authService.handleAuth2Login(mActivity!!, arguments, url)) {
                    Logger.info("BridgeX5WebView isAuthRedirectUrl url = $url")
                    return true
                }
            }
            val handleUrl = SchemeRouter.extractLandingUrl(url)
            val configService = DGServiceManager.get(IDGConfigService::class.java)
            // A non-empty landing URL is always consumed here: it is either blocked with a 401
            // error page or loaded through the URL loader.
            if (!TextUtils.isEmpty(handleUrl) && !SchemeRouter.isNativeUrl(url)) {
                if (configService?.isInterceptUrl(handleUrl) == true) {
                    onPageError(401, "", handleUrl)
                } else {
                    mBridgeWeb?.urlLoader?.loadUrl(handleUrl)
                }
                return true
            }

            if (configService?.isInterceptUrl(url) == true) {
                onPageError(401, "", url)
                return true
            }

            // When the scheme yields a route request, it is forwarded with its bundle and the
            // WebView does not load the URL.
            SchemeRouter.applySchemeParams(url?.let { Uri.parse(it) }, null)?.build()?.let { r ->
                DGRouter.with(context())
                    .url(r.uri.toString())
                    .putAll(r.bundle)
                    .forward()
                return true
            }
            return false
        }

        // After a restored history was found stale and the page reloaded, this clears history on
        // the next visit once, so the old entries do not stay in the back stack.
        override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            if (mClearHistoryOnce) {
                view.clearHistory()
                mClearHistoryOnce = false
            }
        }
    }

    private val mWebChromeClient: WebViewHelper = object : WebViewHelper() {
        // Prompts act as a synchronous JS-to-native channel. A non-null result from invokeSync
        // confirms the prompt with that value; a null result falls back to default prompt
        // handling.
        override fun onJsPrompt(
            webView: WebView,
            url: String,
            message: String?,
            defaultValue: String,
            result: JsPromptResult
        ): Boolean {
            var retValue: String? = null
            if (message != null) {
                getMBridgeFunctionDisposer().getJSFunctionInvoker()?.let {
                    retValue = it.invokeSync(message, defaultValue)
                }
            }

            if (retValue != null) {
                result.confirm(retValue)
                return true
            } else {
                return super.onJsPrompt(webView, url, message, defaultValue, result)
            }
        }

        // Title updates go through onTitleChange so the config and the navigation bar stay in
        // step.
        override fun onReceivedTitle(view: WebView, s: String?) {
            super.onReceivedTitle(view, s)
            onTitleChange(view, s)
        }
    }
    private val mBridgeWebSettings = object : SettingsConfigurator() {
        // The content debugging switch is static and follows the bridge debug mode for every
        // WebView in the process. A non-empty configured user agent replaces the whole string and
        // stops here.
        override fun apply(webView: WebView): SettingsApplier {
            super.apply(webView)
            WebView.setWebContentsDebuggingEnabled(Bridge.isDebugMode())

            val config = Bridge.getBridgeConfig(sourceHost())

            val userAgent = config.bridgeUserAgent
            if (!TextUtils.isEmpty(userAgent)) {
                settings.userAgentString = userAgent
                return this
            }

            //系统版本号 没有则为""
            val systemVersion = UdidUtils.getSystemVersion()
            // With a null suffix, language zh and version 12, the result is the default agent,
            // then two spaces, then "Language/zh 12". The double space comes from the separator
            // plus the leading space of " Language/". An empty version adds nothing.
            val versionStr: String? = if (systemVersion.isNullOrEmpty()) "" else " $systemVersion"
            //应用信息
            val suffix = (config.bridgeUserAgentSuffix ?: "").trim() + " Language/" + LocaleHelper.getLanguage() + versionStr
            val ua = WebSettings.getDefaultUserAgent(context) + " " + suffix
            settings.userAgentString = ua
            return this
        }
    }

    private fun getWebHistoryItem(index: Int): WebHistoryItem? {
        val webViewHistoryItem = mSourceView
            ?.copyBackForwardList() // 获取复制的WebBackForwardList对象。
            ?.let {
                if (index >= 0 && it.size > 0 && it.size > index) {
                    return@let it.getItemAtIndex(index)
                } else null
            }
        return webViewHistoryItem
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // Uses the configured progress colour, falling back to the theme's dg_ui_progress_color
        // attribute.
        val progressColor = DGServiceManager.get(IDGConfigService::class.java)?.bridgeNavBarConfig?.progressColor
        val indicatorColor = DGResource.getColor(progressColor, DGResource.getTypeValueColor(context, R.attr.dg_ui_progress_color))
        val layoutParams = mBinding.root.layoutParams ?: FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        // Throws when the fragment is not attached to an activity.
        val builder = activity?.let { WebViewHost.Builder(it) }
            ?: throw NullPointerException("activity can not be null .")
        builder.container = mBinding.webViewContainer
        builder.layoutParams = layoutParams
        builder.index = -1
        builder.indicatorColor = indicatorColor
        builder.indicatorHeight = ScreenUtils.dp2px(2.5f)
        builder.settings = mBridgeWebSettings
        builder.loader = mWebViewClient
        builder.helper = mWebChromeClient

        // 注册桥接对象
        val disposerName = getMBridgeFunctionDisposer().getName()
        val disposer = getMBridgeFunctionDisposer()
        if (builder.jsInterfaces == null) {
            builder.jsInterfaces = ArrayMap()
        }
        builder.jsInterfaces.put(disposerName, disposer)

        val webViewHost = WebViewHost(builder)

        // 应用WebView设置
        if (webViewHost.webSettings == null) {
            webViewHost.webSettings = SettingsConfigurator()
        }
        if (webViewHost.clientBinder == null) {
            val settings = webViewHost.webSettings
            if (settings is SettingsConfigurator) {
                webViewHost.clientBinder = settings
            }
        }
        // Settings are applied to the view before the JS objects are added.
        webViewHost.webSettings.apply(webViewHost.webCreator.getView())
        if (webViewHost.jsInterfaceHolder == null) {
            webViewHost.jsInterfaceHolder = JsInterfaceHolder(webViewHost.webCreator)
        }
        if (!webViewHost.jsInterfaces.isEmpty()) {
            webViewHost.jsInterfaceHolder.addJavaObjects(webViewHost.jsInterfaces)
        }

        // 串联并绑定 WebChromeClient 和 WebViewClient
        val clientBinder = webViewHost.clientBinder
        if (clientBinder != null) {
            val chromeWebView = webViewHost.webCreator.getView()
            if (webViewHost.indicatorController == null) {
                webViewHost.indicatorController = IndicatorController(webViewHost.webCreator.getIndicator())
            }
            // The indicator client is the base of the chrome chain.
            var chromeChain: ChainedChromeClient = IndicatorChromeClient(
                webViewHost.activity,
                webViewHost.indicatorController,
                null,
                webViewHost.obtainVideoPlayer(),
                null,
                webViewHost.webCreator.getView()
            )
            // The host client's links are cleared first, so the tail walk stops at the client
            // itself. The result is a two-link chain: the host client, with the indicator client
            // as its delegate.
            val chromeClient = webViewHost.chromeClient
            if (chromeClient != null) {
                chromeClient.delegate = null
                chromeClient.next = null
                var tail: ChainedChromeClient = chromeClient
                while (true) {
                    val next = tail.next ?: break
                    tail = next
                }
                tail.delegate = chromeChain
                chromeChain = chromeClient
            }
            val binder = clientBinder.setChromeClient(chromeWebView, chromeChain)

            val clientWebView = webViewHost.webCreator.getView()
            // The base web client intercepts unknown URLs, may not open other apps, and uses the
            // host's URL handle mode.
            val clientBuilder = BaseWebViewClient.Builder()
            clientBuilder.activity = webViewHost.activity
            clientBuilder.webView = webViewHost.webCreator.getView()
            clientBuilder.interceptUnknownUrl = true
            clientBuilder.allowOpenApp = false
            clientBuilder.urlHandleMode = webViewHost.urlHandleMode
            // The web client chain is built the same way as the chrome chain, with the base web
            // client as the delegate of the host client.
            var webClientChain: ChainedWebViewClient = BaseWebViewClient(clientBuilder)
            val webViewClient = webViewHost.webViewClient
            if (webViewClient != null) {
                webViewClient.delegate = null
                webViewClient.next = null
                var tail: ChainedWebViewClient = webViewClient
                while (true) {
                    val next = tail.next ?: break
                    tail = next
                }
                tail.delegate = webClientChain
                webClientChain = webViewClient
            }
            binder.setViewClient(clientWebView, webClientChain)
        }
        // mBridgeWeb is assigned only after binding, so bridge calls made during setup do nothing.
        mBridgeWeb = webViewHost

        mSourceView = webViewHost.webCreator.getView()
        // Saved WebView state is restored before history is inspected to decide whether to load.
        mSavedInstanceState?.let { savedState ->
            mSourceView.restoreState(savedState)
        }

        mSourceView.setDownloadListener { s: String?, s1: String?, s2: String?, s3: String?, l: Long ->
            initWebViewDownload(s)
        }

        var pageInfo = ParameterSupport.getParcelable(arguments, "bridge_page_info") as BridgePageInfoBean?
        var needLoadLineUrl = mSourceView.copyBackForwardList().size <= 0
        mSourceView.copyBackForwardList().also { backForwardList ->
            if (backForwardList.size > 0 && !pageInfo?.pageUrl.isNullOrEmpty()
                && pageInfo?.pageUrl != backForwardList.getItemAtIndex(0)?.originalUrl
            ) {
                needLoadLineUrl = true
                mClearHistoryOnce = true
                Logger.debug("栈已存在数据: 页面变化重新加载, 后续需要清空历史")
            }
        }
        // 历史为空, 或者栈第一个页面发生变化时重新加载页面
        if (needLoadLineUrl) {
            // Without a parcelled page info, one is built from the open_url and page_title
            // arguments.
            if (pageInfo == null) {
                pageInfo = BridgePageInfoBean()
                ParameterSupport.getString(arguments, "open_url")?.let { pageUrl ->
                    pageInfo.pageUrl = pageUrl
                }
                ParameterSupport.getString(arguments, "page_title")?.let { title ->
                    pageInfo.titleText = title
                }
            }
            mBinding.navBar.visibility = if (pageInfo.isNavBarHidden) View.GONE else View.VISIBLE
            // An empty URL shows the missing-page error. An intercepted URL shows a 401 error
            // page. Otherwise the URL is loaded.
            if (pageInfo.pageUrl.isNullOrEmpty()) {
                onPageError(-1, "页面不存在，请联系工作人员处理！", "")
            } else {
                if (DGServiceManager.get(IDGConfigService::class.java)?.isInterceptUrl(pageInfo.pageUrl) == true) {
                    onPageError(401, "", pageInfo.pageUrl)
                } else {
                    mBridgeWeb?.loadUrl(pageInfo.pageUrl)
                }
            }
            // The first page's config is stored at index 0 and applied immediately. With restored
            // history nothing is loaded or refreshed here; that waits for onPageFinished.
            val pageConfig: BridgePageConfig = BridgePageConfig(pageInfo)
            bridgePageModelProvider.pageInfo = pageInfo
            bridgePageModelProvider.pageConfigs.put(0, pageConfig)
            refresh(pageConfig())
        } else {
            Logger.debug("不加载页面: 栈已存在数据")
        }
    }

    private fun initWebViewDownload(url: String?) {
        WebDialogUtils.showWebViewDownloadDialog(mActivity, url)
    }
    /**
     * 处理页面加载错误
     * @param errorCode     错误码
     * @param description   描述
     * @param url           url
     */
    private fun onPageError(errorCode: Int, description: String?, url: String?) {
        mBridgeWeb?.urlLoader?.also { urlLoader ->
            urlLoader.loadUrl(bridgePageModelProvider.buildErrorPageUrl(description, errorCode, url, mActivity is BridgeHomePageActivity))
        }
    }

    /**
     * 更新标题
     */
    private fun onTitleChange(webView: WebView, title: String?) {
        // currentPageId is set first so pageConfig() targets the page now showing.
        bridgePageModelProvider.currentPageId = getCurrentPageIndex()
        val url = "file:///android_asset/bratetia/html/dg_yst_error.html"
        val path = url.substring(url.indexOf("/") + 1)
        // path is the URL after its first "/": indexOf returns 5 (after "file:"), giving
        // "//android_asset/bratetia/html/dg_yst_error.html". A title ending with it clears the
        // title in both the config and the nav bar.
        if (title != null && title.endsWith(path)) {
            pageConfig().pageInfo.titleText = null
            mBinding.navBar.setTitleText(null)
        } else {
            // Other titles are filtered against the view's URL, with an empty string when the URL
            // is null.
            val realTitle = WebViewUtils.filterTitle(title, webView.url ?: "")
            pageConfig().pageInfo.setTitleText(realTitle)
            mBinding.navBar.setTitleText(realTitle)
        }
    }

    /**
     * Copies page info fields onto the navigation bar.
     */
    private fun updateNavBarParams(navBarParams: BridgePageInfoBean) {
        Logger.debug("----info:$navBarParams")
        // 是否显示栏目
        mBinding.navBar.run {
            visibility = if (navBarParams.isNavBarHidden) View.GONE else View.VISIBLE
            // 按钮样式间距
            setBackCloseSpacing(navBarParams.getCloseItemSpacing())
            setCustomItemSpacing(navBarParams.getCustomItemSpacing())
            setCustomItemTextSize(navBarParams.getNavBarBtnTextSize())
            setCustomItemTinkerColor(navBarParams.getNavBarTintColor())

            // 标题
            setTinkerColor(navBarParams.getNavBarTintColor())
            setBackText(navBarParams.getBackBtnTitle())
            setBackTextVisibility(!TextUtils.isEmpty(navBarParams.getBackBtnTitle()))
            setBackTextSize(navBarParams.getNavBarBtnTextSize())
            setBackIconVisibility(navBarParams.isShowBack)
            // The close icon needs both the flag and back history.
            setCloseIconVisibility(navBarParams.isShowClose && mSourceView?.canGoBack() == true)

            setTitleText(navBarParams.titleText)
            setTitleTextSize(navBarParams.titleTextSize)
            setTitleTextColor(navBarParams.titleTextColor)

            setMoreIconVisibility(navBarParams.isShowMore)

            // 背景
            setBarBackgroundColor(navBarParams.navBarBgColor)
            // 状态栏
            setStatusBarColor(navBarParams.statusBarBgColor)
            // The bar draws its own status bar only for full-screen pages that also show the
            // status bar.
            setShowStatusBar(navBarParams.isFullScreen && navBarParams.isShowStatusBar)

            // other items
            setLeftControlVisibility(navBarParams.isShowLeftMenu)
            setRightControlVisibility(navBarParams.isShowRightMenu)
        }
    }

    /**
     * Wires the navigation bar actions. It also observes tab switch events for the fragment's
     * lifetime, keeping the payload in mResumeParam only when the key matches this page's id. It
     * runs together with initWebView, once per mLazyLoaded cycle.
     */
    fun initListener() {
        mBinding.navBar
            .setOnBackClickListener { onBackPressedClick() }
            .setOnCloseClickListener { close() }
            .setLeftMenuClickListener { _, item -> onLeftMenuClick(item.tag) }
            .setRightMenuClickListener { _, item -> onRightMenuClick(item.tag) }
            .setOnMoreClickListener { onMoreClick() }
        LiveEventBus.get<Pair<String?, Any?>>("bridge_home_switch_tab").observe(this, { data ->
            val key = data.first as String?
            if (key != null && TextUtils.equals(key, pageConfig().pageInfo.pageId)) {
                mResumeParam = data.second
            }
        })
    }

    /**
     * If the page forbids back presses, nothing happens. Otherwise the fragment closes once back
     * navigation is not handled.
     */
    private fun onBackPressedClick() {
        if (isAllowBackPressed()) {
            if (!goBack()) {
                close()
            }
        }
    }

    private fun onLeftMenuClick(tag: String?) {
        // Sends the tapped item's tag as event JSON to the current page's controller.
        eventController().fireEvent(this, "onNavBarLeftItemClick", WebDialogUtils.toEventJson(mapOf("tag" to tag)))
    }

    private fun onRightMenuClick(tag: String?) {
        eventController().fireEvent(this, "onNavBarRightItemClick", WebDialogUtils.toEventJson(mapOf("tag" to tag)))
    }

    private fun onMoreClick() {
        val invoker = getMBridgeFunctionDisposer().getJSFunctionInvoker()
        // Asks the page script to show its toolbar menu with an empty JSON object. Nothing happens
        // without a function invoker.
        invoker?.invoke("showToolbarMenu", null, JSONObject().toString())
    }

    override fun isAllowBackPressed(): Boolean = pageConfig().pageInfo.isAllowBackPressed

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = WebViewBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The configs are saved separately from the state because onViewCreated puts them back
        // into the state object.
        outState.putSparseParcelableArray(KEY_PAGE_CONFIG_ARRAY, bridgePageModelProvider.pageConfigs)
        outState.putParcelable(KEY_PAGE_CONFIG_MODEL, bridgePageModelProvider)
        outState.putBoolean(KEY_PAGE_LAZY_LOADED, mLazyLoaded)
        mSourceView?.apply {
            saveState(outState)
            // WebView 状态过大时丢弃, 避免保存失败
            outState.getByteArray(SAVE_RESTORE_STATE_KEY)?.let {
                // For example, a saved state of 614400 bytes exceeds 524288 and is dropped,
                // logging 600kb. The page then reloads from its URL on restore.
                if (it.size > MAX_STATE_LENGTH) {
                    outState.remove(SAVE_RESTORE_STATE_KEY)
                    val errMsg: String = String.format(Locale.getDefault(), "Can't save state: %dkb is too long", it.size / 1024)
                    Logger.error(errMsg)
                }
            }
        }
        // super runs last, after both the state and the WebView state are in the bundle.
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On restore, mLazyLoaded is taken from the bundle only for pages not marked lazy, so lazy
        // pages rebuild in onResume instead.
        if (savedInstanceState != null) {
            if (arguments?.getBoolean("bridge_page_lazy_load") != true) {
                if (savedInstanceState.containsKey(KEY_PAGE_LAZY_LOADED)) {
                    mLazyLoaded = savedInstanceState.getBoolean(KEY_PAGE_LAZY_LOADED)
                }
            }
            if (mLazyLoaded && mSourceView == null) {
                initWebView()
                initListener()
            }

            // The saved configs replace whatever initWebView may have stored at index 0.
            val pageConfigs = savedInstanceState.getSparseParcelableArray<BridgePageConfig?>(KEY_PAGE_CONFIG_ARRAY)
            if (pageConfigs != null) {
                bridgePageModelProvider.pageConfigs = pageConfigs
            }
        }

        if (!mLazyLoaded) {
            // Arguments without the key count as not lazy and initialize here. Null arguments skip
            // this branch.
            if (arguments?.getBoolean("bridge_page_lazy_load") == false) {
                initWebView()
                initListener()
                mLazyLoaded = true
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onResume() {
        super.onResume()
        if (!mLazyLoaded) {
            // Lazy pages build their WebView the first time they resume.
            if (ParameterSupport.getBoolean(arguments, "bridge_page_lazy_load") == true) {
                initWebView()
                initListener()
                mLazyLoaded = true
            }
        }
        // Forwards the resume to the host lifecycle. This does nothing before initialization.
        mBridgeWeb?.lifecycle?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mBridgeWeb?.lifecycle?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // super runs first, then the host is destroyed.
        mBridgeWeb?.lifecycle?.onDestroy()
    }

    /**
     * Reads the URL directly with no thread switch, unlike getSourcePageUrl, so this must be
     * called on the UI thread.
     */
    override fun pagePath(): String? {
        return mSourceView?.url
    }

}
