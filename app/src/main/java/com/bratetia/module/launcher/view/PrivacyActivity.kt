/*
 * Shows a web page passed as the "open_url" extra, with a back button, a progress bar and a
 * navigation title. initView configures the WebView: JavaScript and DOM storage are on, file-URL
 * cross access is blocked, and mixed content is refused. It also appends app-specific tokens to
 * the default user agent and installs clients that drive the progress bar and title. Links using
 * tel, mailto or geo schemes are sent to other apps instead of loading. The lifecycle overrides
 * pause and resume the WebView with the activity, and back presses move through page history
 * before leaving.
 */
package com.bratetia.module.launcher.view

import android.annotation.SuppressLint
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.AppUtils
import app.bridge.UserAgentProvider
import app.launcher.layout.PrivacyLayoutBinding
import app.launcher.listener.DownloadStartListener
import app.launcher.listener.PrivacyBackClickListener
import app.webkit.util.LocaleHelper
import com.bratetia.dgxqb.R
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.BaseCommonActivity

class PrivacyActivity : BaseCommonActivity<PrivacyLayoutBinding>() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        // PrivacyBackClickListener receives this activity and handles the nav bar's back icon.
        mBinding.navBar.setBackIconVisibility(true).setOnBackClickListener(PrivacyBackClickListener(this))
        val webSettings: WebSettings = mBinding.webView.getSettings()

        webSettings.setJavaScriptEnabled(true)
        // Built-in zoom is set false here, but the later setBuiltInZoomControls(true) call wins.
        // With setDisplayZoomControls(false), pinch zoom works without on-screen buttons.
        webSettings.setBuiltInZoomControls(false)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        //设置字体大小
        webSettings.setTextZoom(100)
        webSettings.setDatabaseEnabled(true)
        // 加载图片
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setBlockNetworkImage(false)
        // 支持本地文件访问 不允许交叉访问
        webSettings.setAllowFileAccess(true)
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDefaultTextEncodingName("utf-8")
        webSettings.setSupportZoom(true)
        webSettings.setSupportMultipleWindows(false)
        webSettings.setNeedInitialFocus(true)
        webSettings.setGeolocationEnabled(true)

        // The extra token is the provider's agent, then "/" and the version name, then "
        // Language/" and the locale language. It is appended after one space to the platform
        // default agent, so servers still see the standard WebView agent first.
        val userAgent = (UserAgentProvider.getUserAgent()
                + "/"
                + AppUtils.getVersionName()
                + "  Language/"
                + LocaleHelper.getLanguage())
        val oldUserAgent = WebSettings.getDefaultUserAgent(this)
        val newUserAgent = "$oldUserAgent $userAgent"
        webSettings.setUserAgentString(newUserAgent)
        // Progress drives the custom progress bar, and the title bar updates as soon as the page
        // reports a title. onPageFinished repeats the update with the final title and URL.
        mBinding.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                mBinding.progressBar.setWebProgress(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                updateTitle(this@PrivacyActivity, title ?: "", "${view.url}")
            }
        })

        mBinding.webView.setDownloadListener(DownloadStartListener(this))
        mBinding.webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                updateTitle(this@PrivacyActivity, view?.title ?: "", url ?: "")
            }

            // Both overloads are overridden, the request-based one and the older string-based one,
            // so every platform version goes through the same external-scheme check. Other URLs
            // fall back to the default handling.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.getUrl().toString()
                return handleExternalScheme(this@PrivacyActivity, url) || super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleExternalScheme(this@PrivacyActivity, url) || super.shouldOverrideUrlLoading(view, url)
            }
        })
        // Without an "open_url" extra nothing is loaded and the WebView stays blank.
        intent?.getStringExtra("open_url")?.let {
            mBinding.webView.loadUrl(it)
        }
        mBinding.progressBar.setColor(DGResource.getTypeValueColor(this, R.attr.dg_ui_progress_color))
    }

    override fun onBackPressed() {
        // Back steps through WebView history first and closes the activity only when there is no
        // earlier page.
        if (mBinding.webView.canGoBack()) mBinding.webView.goBack()
        else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // pauseTimers applies to every WebView in the process. Timers are resumed before destroy
        // so other WebViews are not left paused after this screen closes.
        mBinding.webView.resumeTimers()
        mBinding.webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        mBinding.webView.onPause()
        mBinding.webView.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        mBinding.webView.onResume()
        mBinding.webView.resumeTimers()
    }

    companion object {
        const val DEFAULT_FLAG = 0
        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("open_url", url)
            // Starting from an application context requires a new task.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        private fun updateTitle(activity: PrivacyActivity, title: String, url: String) {
            // The title is blanked when it is part of the URL or looks like a URL itself. For
            // example, title "a.html" on ".../a.html" gives an empty title. An empty title is also
            // blanked, because every string contains "".
            if (url.contains(title) || title.startsWith("http://") || title.startsWith("https://")
                || title.startsWith("file://")
            ) activity.mBinding.navBar.setTitleText("")
            else activity.mBinding.navBar.setTitleText(title)
        }

        fun handleExternalScheme(activity: PrivacyActivity, url: String): Boolean {
            // Only these three prefixes are intercepted, and geo must start exactly with
            // "geo:0,0?q=". A matching URL always returns true, so the WebView never loads it. If
            // no app can handle it, the ActivityNotFoundException is swallowed and nothing opens.
            return if (url.startsWith("tel:")
                || url.startsWith("mailto:")
                || url.startsWith("geo:0,0?q=")
            ) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    activity.startActivity(intent)
                } catch (error: ActivityNotFoundException) {
                }
                true
            } else false
        }
    }
}
