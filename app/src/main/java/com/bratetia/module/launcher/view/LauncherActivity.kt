/*
 * Runs the app's launch screen: it drops any forced component or selector from the incoming
 * intent, shuts a duplicate launcher that is not the task root and has no link to open, and hides
 * the status bar. On first data load it checks a stored privacy flag, then either loads
 * configuration at once or shows a consent dialog whose accept listener takes over. Configuration
 * results go to SplashConfigObserver through configLiveData, registered in initListener.
 * routeIntent then forwards exactly once per instance, to the main bridge page or to the shared
 * URL, and reportStartup records which scene started the app.
 */
package com.bratetia.module.launcher.view

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import app.analytics.EventBuilder
import app.analytics.StatConfig
import app.device.ScreenUtils
import app.log.Logger
import app.storage.CacheManager
import app.util.AppUtils
import app.launcher.layout.PageLayoutBinding
import app.launcher.listener.AgreeDialogListener
import app.launcher.listener.LauncherRouterCallback
import app.launcher.listener.PrivacyAcceptListener
import app.launcher.listener.PrivacyHintToastListener
import app.launcher.listener.PrivacyPolicySpan
import app.launcher.listener.SplashConfigObserver
import app.launcher.listener.UserAgreementSpan
import app.launcher.LauncherViewModel
import com.bratetia.dgxqb.R
import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.utils.DGPageUtils
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.BaseCommonActivity
import com.bratetia.module.base.constant.PageKey

class LauncherActivity : BaseCommonActivity<PageLayoutBinding>() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    val viewModel by viewModels<LauncherViewModel>()

    /**
     * Set by the first routeIntent call so that repeated calls on this instance do nothing.
     */
    private var launched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // Clearing component and selector leaves only action, data and extras in the intent,
            // so later routing reads the link and never reuses an explicit target.
            it.component = null
            it.selector = null
        }
        // 启动前置检测&处理，阻止task重复初始化
        val openUrl = intent?.dataString ?: intent?.getStringExtra("open_url")
        // Two checks are needed. A launcher above other activities in its task, with no data URI
        // and no "open_url" extra, is an extra launch and is finished. A launch that carries a
        // link stays, even when it is not the task root, so the link can be routed.
        if(openUrl.isNullOrEmpty() && !isTaskRoot) {
            finish()
        }
        try {
            // Hiding the status bar is done on a best-effort basis: any exception is swallowed so
            // that onCreate still completes.
            DGPageUtils.hideSystemStatusBar(this)
        } catch (e: Exception) {
        }
    }

    override fun initData() {
        super.initData()
        // 如果隐私政策已经同意,则直接预加载配置信息；
        // 否则等待隐私政策同意后,再拉取配置信息
        if (CacheManager.getPreferences().getBoolean("privacy_can_fetch", false)) {
            viewModel.loadConfig()
        } else {
            // 显示隐私协议弹框
            showPrivateInfoDialog(supportFragmentManager)
        }
    }

    override fun initView() {
        super.initView()
    }

    override fun initListener() {
        super.initListener()
        viewModel.configLiveData.observe(this, SplashConfigObserver(this))
    }

    /**
     * 隐私同意
     */
    private fun showPrivateInfoDialog(fm: FragmentManager?) {
        val listener = AgreeDialogListener(this)
        val titleStr: String = ScreenUtils.getString(R.string.privacy_title)
        val contentStartStr: String = ScreenUtils.getString(R.string.privacy_content_start)
        val contentAndStr: String = ScreenUtils.getString(R.string.privacy_content_and)
        val contentEndStr: String = ScreenUtils.getString(R.string.privacy_content_end)
        // Auto-dismiss and mask closing are both off, so the dialog stays until a button listener
        // acts. Disagree only reaches PrivacyHintToastListener. Agree wraps an AgreeDialogListener
        // bound to this activity.
        val privacyInfoDialog = DGDialogFragment.create()
            .setTitle(titleStr)
            .setAutoDismiss(false) //设置点击按钮后，不要自动消失
            .setMaskClosable(false) //设置点击蒙层不关闭
            .setHeaderPaddingLeft(DGResource.dip2px(18F))
            .setHeaderPaddingRight(DGResource.dip2px(18F))
            .setContentColor("#656C74")
            .setNegativeButton(R.string.privacy_disagree, AppUtils.getColor(R.color.colorMsg), PrivacyHintToastListener.INSTANCE)
            .setPositiveButton(R.string.privacy_agree, AppUtils.getColor(R.color.colorMain), PrivacyAcceptListener(listener))
            .build()
        val colorRes = AppUtils.getColor(R.color.colorMain)
        // The body is built as start text, user-service link, "and" text, privacy-policy link, end
        // text. Each link span is set on its own SpannableString over its full length. Appending
        // shifts the span: for a start text of 5 chars and a link of 4 chars, the link covers
        // offsets 5 to 9 of the builder.
        val contentCharSequence = SpannableStringBuilder(contentStartStr)
        val userServiceString = SpannableString(ScreenUtils.getString(R.string.privacy_user_service_rule))
        val userServiceSpan = UserAgreementSpan(colorRes)
        userServiceString.setSpan(userServiceSpan, 0, userServiceString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentCharSequence.append(userServiceString)
        contentCharSequence.append(contentAndStr)
        val userInfoString = SpannableString(ScreenUtils.getString(R.string.privacy_user_info_rule))
        val userInfoSpan = PrivacyPolicySpan(colorRes)
        userInfoString.setSpan(userInfoSpan, 0, userInfoString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentCharSequence.append(userInfoString)
        contentCharSequence.append(contentEndStr)
        privacyInfoDialog.setContentCharSequence(contentCharSequence)
        privacyInfoDialog.showDialog(fm, "showPrivateInfoDialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any timer stored in countDownTimer. Safe-call means a null field is skipped.
        countDownTimer?.cancel()
    }

    fun routeIntent() {
        if (launched) return
        launched = true
        // The data URI wins, and the "open_url" extra is read only when the data string is null or
        // empty. This is the same order onCreate uses for its duplicate check.
        var openUrl = intent?.dataString
        if (TextUtils.isEmpty(openUrl)) {
            openUrl = intent?.getStringExtra("open_url")
        }
        // With no link, the main bridge page opens with a fade transition and
        // LauncherRouterCallback gets the result. The startup is reported as "main" after the
        // forward call is issued.
        if (openUrl.isNullOrEmpty()) {
            DGRouter.with(this)
                .host(PageKey.Bridge.module)
                .path("activity_bridge_main")
                .afterStartAction {
                    overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
                .forward(LauncherRouterCallback(this))
            reportStartup("main", null)
        } else {
            // With a link, the report is sent first, then the URL is routed with all original
            // extras. On success this activity closes after 500 ms. Errors, cancels and events are
            // ignored, so a failed route leaves the launcher open.
            reportStartup("share_h5", openUrl)
            DGRouter.with(this)
                .url(openUrl)
                .putAll(intent.extras)
                .forward(object : Callback {
                    override fun onSuccess(result: RouterResult) {
                        AppUtils.postDelayed(500L, Runnable {
                            finish()
                        })
                    }

                    override fun onError(errorResult: RouterErrorResult) {
                    }

                    override fun onCancel(request: RouterRequest) {
                    }

                    override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
                    }

                })
        }
    }

    fun reportStartup(scene: String?, openUrl: String?) {
        // A null or empty scene becomes "other". The same value is stored as StatConfig's
        // pushState and sent as "scenes" in the evt_startup event, along with the open URL, which
        // may be null.
        var stat = scene
        if (TextUtils.isEmpty(stat)) {
            stat = "other"
        }
        StatConfig.Holder.instance.pushState = stat
        val event = EventBuilder("evt_startup")
        event.put("scenes", stat)
        event.put("open_url", openUrl)
        event.send()
        Logger.debug("------>launcher: 上报APP启动:$stat openUrl:$openUrl")
    }

    var countDownTimer: CountDownTimer? = null
}
