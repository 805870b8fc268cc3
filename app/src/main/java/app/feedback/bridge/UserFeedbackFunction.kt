/*
 * Handles the userFeedback JS bridge call by dispatching on the request's action string to read or
 * change feedback configuration. Global settings live in ScreenshotFeedback.feedbackConfig and are
 * also cached under a fixed key, while per-page settings are stored as an extra on a PageContext
 * source. Set actions that enable screenshots first request read storage permission, and the
 * permission callbacks re-enter setGlobalConfig or setPageConfig with the grant result, which
 * decides whether the screenshot switch may be turned on. After a change the feedback entry is
 * re-shown through the feedback service, and every action ends by answering the JS callback.
 */
package app.feedback.bridge

import androidx.fragment.app.Fragment
import app.bridge.BridgeErrorCode
import app.bridge.WebDialogUtils
import app.bridge.WebViewHost
import app.bridge.function.BaseJSFunction
import app.bridge.page.BridgeSourceProvider
import app.bridge.page.PageContext
import app.device.TextUtils2
import feedback.screenshot.ScreenshotFeedback
import app.permission.PermissionRequest2
import app.storage.CacheManager
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGFeedbackService
import com.bratetia.module.feedback.bean.UserFeedbackConfig
import org.json.JSONObject

class UserFeedbackFunction:BaseJSFunction<JSONObject>() {

    /**
     * Asks the feedback service to show the feedback entry for the source's page path; it does
     * nothing when the source is not a WebViewHost or no IDGFeedbackService is registered.
     */
    private fun openFeedback(source: IBridgeSource?){
        if (source !is WebViewHost) {
            return
        }
        val service = DGServiceManager.get(IDGFeedbackService::class.java) ?: return

        service.handleFeedbackFunction(source.context(),source.pagePath())
    }


    /**
     * 设置全局配置
     */
    fun setGlobalConfig(params: JSONObject, isGranted: Boolean, callback: IJSFunctionCallback){
        //反馈配置
        val  feedbackConfig =  ScreenshotFeedback.feedbackConfig!!
        // 自动截屏的开关
        if ((isGranted || !params.optBoolean("enableScreenshot")) && params.has("enableScreenshot")) {
            //设置截屏开关
            feedbackConfig.enableScreenshot = params.optBoolean("enableScreenshot")
            //设置是否截屏
            if (feedbackConfig.enableScreenshot == true) {
                //刷新截屏监听
                ScreenshotFeedback.refreshCapture(false)
            } else {
                //取消注册截屏监听
                ScreenshotFeedback.captureManager.unregister()
                // This branch handles an enableScreenshot value that is present and false, which
                // is accepted even without permission; a request to enable applies only when
                // isGranted, so {enableScreenshot:true} after a denied request leaves the old
                // switch untouched.
                ScreenshotFeedback.forceScreenshot = false
            }
        }

        //设置全局功能开关
        if (params.has("enableFeedbackButton")) {
            // Unlike the screenshot switch, these keys need no permission, and each is copied only
            // when present, so absent keys keep their current value.
            feedbackConfig.enableFeedbackButton = params.optBoolean("enableFeedbackButton")
        }
        if (params.has("allowEditImage")) {
            feedbackConfig.allowEditImage = params.optBoolean("allowEditImage")
        }
        //设置配置信息
        if (params.has("submitPageUrl")) {
            feedbackConfig.submitPageUrl = params.optString("submitPageUrl")
        }
        if (params.has("effectivePageRules")) {
            val rulesJson = params.optJSONObject("effectivePageRules")
            // A non-object value under effectivePageRules is ignored; inside it, a missing
            // whitelist or blacklist array becomes null.
            if (rulesJson != null) {
                val whitelist = rulesJson.optJSONArray("whitelist")?.let { WebDialogUtils.toStringList(it) }
                val blacklist = rulesJson.optJSONArray("blacklist")?.let { WebDialogUtils.toStringList(it) }
                // The rules are replaced as a whole, so sending only a whitelist drops any earlier
                // blacklist.
                feedbackConfig.effectivePageRules = UserFeedbackConfig.EffectivePageRules(
                    whitelist,
                    blacklist
                )
            }
        }

        //这里进行全局配置的修改,缓存起来
        ScreenshotFeedback.feedbackConfig = feedbackConfig
        //缓存配置
        CacheManager.getInstance().put("feedback_user_feedback_config",feedbackConfig)

        //配置改变后刷新所有页面的反馈入口
        TextUtils2.getActivityList().forEach { activity->
            if (activity is BridgeSourceProvider) {
                // Global switches concern all pages, so each listed activity that provides a
                // bridge source is refreshed; sources that are not WebViewHost are skipped inside
                // openFeedback.
                openFeedback(activity.bridgeSource)
            }
        }
        // Success is reported even when part of the request was not applied, such as a screenshot
        // enable without permission.
        callback.onSuccess()
    }

    /**
     * Applies page-level settings kept as an extra on a PageContext source; any other source is
     * answered with success and nothing is stored.
     */
    fun setPageConfig(source: IBridgeSource, params: JSONObject, isGranted: Boolean, callback: IJSFunctionCallback){
        if (source !is PageContext) {
            callback.onSuccess()
            return
        }
        val pageSource = source
        //反馈配置
        var feedbackConfig = (pageSource as PageContext).getExtra("feedback_user_feedback_config", UserFeedbackConfig::class.java)
        // A page with no stored config starts from a new UserFeedbackConfig with allowEditImage
        // set to true.
        if (feedbackConfig == null) {
            feedbackConfig = UserFeedbackConfig().apply {
                allowEditImage = true
            }
        }
        // Same permission rule as the global config, but enabling calls refreshCapture with true
        // where the global path passes false, and disabling only changes this page's flag without
        // unregistering capture.
        if (params.has("enableScreenshot") && (isGranted || !params.optBoolean("enableScreenshot"))) {
            //设置截屏开关
            feedbackConfig.enableScreenshot = params.optBoolean("enableScreenshot")
            //设置是否截屏
            if (feedbackConfig.enableScreenshot == true) {
                ScreenshotFeedback.refreshCapture(true)
            }
        }
        // There is no effectivePageRules handling at page level; only the keys below are merged.
        if (params.has("enableFeedbackButton")) {
            feedbackConfig.enableFeedbackButton = params.optBoolean("enableFeedbackButton")
        }
        if (params.has("allowEditImage")) {
            feedbackConfig.allowEditImage = params.optBoolean("allowEditImage")
        }
        //设置配置信息
        if (params.has("submitPageUrl")) {
            feedbackConfig.submitPageUrl = params.optString("submitPageUrl")
        }

        //这里进行页面配置的修改,缓存起来
        (pageSource).putExtra("feedback_user_feedback_config", feedbackConfig)
        //配置改变重新展示界面
        openFeedback(source)
        // The extra is stored before openFeedback, so the refresh runs after the page config is
        // updated.
        callback.onSuccess()
    }


    override fun run(source: IBridgeSource, param: JSONObject, callback: IJSFunctionCallback) {
        val params = param
        val action = params.optString("action")
        val data = params.optJSONObject("data")
        if (action.isNullOrEmpty()) {
            callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "action不可为空")
            return
        }
        // With no data object every set action gets an empty JSONObject, so enableScreenshot reads
        // false and no permission is requested.
        val eventData = data ?: JSONObject()
        when(action){
            "getFeedbackInfo"->{
                // Answers null unless the source is a Fragment whose arguments hold a
                // feedback_info string; an unparsable string yields an empty object rather than a
                // failure.
                var feedbackInfo: JSONObject? = null
                if (source is Fragment) {
                    try {
                        val argumentsData = source.arguments?.getString("feedback_info")
                        argumentsData?.let {
                            feedbackInfo = JSONObject(it)
                        }
                    }catch (e:Exception){
                        feedbackInfo = JSONObject()
                    }
                }
                callback.onSuccess(feedbackInfo)
            }
            "getGlobalConfig" ->{
                callback.onSuccess(ScreenshotFeedback.feedbackConfig)
            }
            "getPageConfig"->{
                //页面配置
                var isWebUrl = source !is PageContext
                // Sources that are not PageContext, and pages that never stored a config, both
                // answer null instead of a default config.
                val data = if (isWebUrl){
                    null
                }else{
                    (source as PageContext).getExtra("feedback_user_feedback_config",UserFeedbackConfig::class.java)
                }
                callback.onSuccess(data)
            }
            "setPageConfig" ->{
                // Permission is requested only when enabling screenshots; otherwise setPageConfig
                // runs directly with isGranted false, which still allows switching screenshots
                // off.
                val isUseSystem = !eventData.optBoolean("enableScreenshot")
                when(isUseSystem){
                    true -> setPageConfig(source,eventData,false,callback)
                    else ->{
                        val request = PermissionRequest2(source.context())
                        request.permissions("android.permission.READ_EXTERNAL_STORAGE")
                        request.request(PageConfigPermissionCallback(this,source,eventData,callback))
                    }
                }
            }
            "setGlobalConfig" ->{
                // Same split as setPageConfig; the grant result reaches setGlobalConfig through
                // GlobalConfigPermissionCallback.
                val isUseSystem = !eventData.optBoolean("enableScreenshot")
                when(isUseSystem){
                    true -> setGlobalConfig(eventData,false,callback)
                    //这里需要进行权限的判断
                    else ->{
                        val request = PermissionRequest2(source.context())
                        request.permissions("android.permission.READ_EXTERNAL_STORAGE")
                        request.request(GlobalConfigPermissionCallback(this,eventData,callback))
                    }
                }
            }
            "setBusinessInfo" ->{
                // Business info is kept only on PageContext sources and replaces any earlier
                // value; other sources still get success.
                if (source is PageContext) {
                    (source).putExtra("feedback_user_feedback_business_info",eventData)
                }
                callback.onSuccess()
            }
            else ->{
                callback.onFail(BridgeErrorCode.FUNCTION_NOT_IMPL.errCode, "不支持此action："+action)
            }

        }
    }

    /**
     * JS callers reach this function under this name.
     */
    override fun funcName(): String {
        return "userFeedback"
    }
}
