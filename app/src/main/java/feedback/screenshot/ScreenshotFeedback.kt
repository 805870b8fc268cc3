/*
 * Listens for screenshots and, on a web bridge page where feedback is enabled, captures the top
 * activity, saves a full-size JPEG to a cache path and shows a draggable floating thumbnail that
 * leads to the submit page. Configuration is layered: a per-page UserFeedbackConfig extra
 * overrides the global config, which is loaded from storage on first read or defaulted with
 * screenshots off. refreshCapture must be called to register the detector, after which callbacks
 * arrive at onScreenshot.
 */
package feedback.screenshot

import android.graphics.Bitmap
import android.view.Gravity
import app.ext.getParcelableOrDefault
import app.log.Logger
import app.storage.CacheManager
import app.device.ScreenUtils
import app.util.AppUtils
import app.bridge.WebViewHost
import app.camera.ScreenshotDetector
import app.bridge.page.BridgeSourceProvider
import app.bridge.page.PageContext
import com.bratetia.dgxqb.R
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.easyfloat.EasyFloat
import com.bratetia.library.uikit.easyfloat.enums.SidePattern
import com.bratetia.module.base.service.IDGFeedbackService
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.feedback.bean.UserFeedbackConfig
import org.json.JSONObject
import java.util.UUID

/**
 * @describe android包注册截屏监听
 *
 */
object ScreenshotFeedback : ScreenshotDetector.ScreenshotListener {
    /** 全局截图反馈配置 */
    private var sFeedbackConfig: UserFeedbackConfig? = null

    /**
     * Created on first access with this object as its listener; it only starts detecting once
     * refreshCapture calls register.
     */
    val captureManager: ScreenshotDetector by lazy {
        ScreenshotDetector(FrameworkFacade.platform.app).apply {
            listener = this@ScreenshotFeedback
        }
    }

    /** 获取和设置悬浮球所在位置 left */
    var floatPosX: Int? = null
        get() {
            // Missing storage yields -1, so after the first read this getter never returns null;
            // the default setter changes only the in-memory value.
            if (field == null) {
                field = CacheManager.getStorage().getInt("feedback_floating_view_pos_x", -1)
            }
            return field
        }

    /** 获取和设置悬浮球所在位置 top */
    var floatPosY: Int? = null
        get() {
            if (field == null) {
                field = CacheManager.getStorage().getInt("feedback_floating_view_pos_y", -1)
            }
            return field
        }


    /**
     * The force flag is sticky: once set, later calls register even when the global config
     * disables screenshots, and no path here ever unregisters.
     */
    fun refreshCapture(force: Boolean) {
        if (force) {
            forceScreenshot = true
        }
        if (feedbackConfig!!.enableScreenshot == true || forceScreenshot) {
            captureManager.register()
        }
    }

    var forceScreenshot = false

    override fun onScreenshot(info: ScreenshotDetector.ScreenshotInfo?) {
        val topActivity = AppUtils.getTopActivity()
        // Only activities exposing a bridge source that is both a WebViewHost and a PageContext
        // continue.
        if (topActivity !is BridgeSourceProvider) {
            return
        }
        val source = topActivity.getBridgeSource()
        if (source !is WebViewHost || source !is PageContext) {
            return
        }
        val pageConfig =
            source.getExtra("feedback_user_feedback_config", UserFeedbackConfig::class.java)
        val submitPageUrl = resolveSubmitUrl(pageConfig)
        if (submitPageUrl.isNullOrEmpty()) {
            Logger.log("submitPageUrl is empty")
            return
        }
        val pagePath = source.pagePath()
        // A non-null page flag wins: false aborts, and true skips both the global flag and the
        // feedback service URL matching; null falls back to those two checks.
        val pageEnableScreenShot = pageConfig?.enableScreenshot
        if (pageEnableScreenShot != null) {
            if (!pageEnableScreenShot) {
                Logger.log("page enableScreenshot is false")
                return
            }
        } else {
            val config = feedbackConfig!!
            if (config.enableScreenshot != true) {
                Logger.log("global enableScreenshot is false")
                return
            }
            val feedbackService = DGServiceManager.get(IDGFeedbackService::class.java)
            if (feedbackService?.matching(topActivity, pagePath) == true) {
                Logger.log("global enableScreenshot url is intercept :%s", pagePath)
                return
            }
        }
        val mediaService = DGServiceManager.get(IDGMediaService::class.java)
        if (mediaService == null) {
            Logger.log("IDGMediaService no impl")
            return
        }
        var bitmap: Bitmap? = null
        var screenshot: JSONObject? = null
        try {
            val sourceBitmap = mediaService.screenShot(topActivity)
            val path = mediaService.generateCacheImagePath()
            // Metadata is built before the null check; size is the bitmap's in-memory byteCount,
            // not the saved file size.
            screenshot = JSONObject().put("path", mediaService.toSchemePath(path))
                .put("size", sourceBitmap?.byteCount)
                .put("with", sourceBitmap?.width)
                .put("height", sourceBitmap?.height)
            if (sourceBitmap == null) {
                Logger.log("截图保存失败,中止反馈")
                return
            }
            // Preview keeps the aspect ratio, e.g. at 3x density 86dp is 258px, so a 1080x2340
            // capture gives a height of 258*2340/1080 = 559px.
            val previewWidth = ScreenUtils.dp2px(86f)
            val previewHeight =
                (previewWidth * sourceBitmap.height * 1f / sourceBitmap.width).toInt()
            bitmap = AppUtils.scaleBitmap(sourceBitmap, previewWidth, previewHeight, false)
            // The thumbnail is only displayed; the full source bitmap is what gets written as
            // JPEG, and any failure or exception ends without showing a float.
            if (bitmap == null || !AppUtils.saveBitmap(
                    sourceBitmap, path, Bitmap.CompressFormat.JPEG, true
                )
            ) {
                Logger.log("截图保存失败,中止反馈")
                return
            }
        } catch (ex: Exception) {
            Logger.log("截图保存失败,中止反馈")
            return
        }
        if (bitmap == null) {
            Logger.log("缩略图生成失败,中止反馈")
            return
        }
        val businessInfo =
            source.getExtra("feedback_user_feedback_business_info", JSONObject::class.java)
        // The router parameters carry the page path, the optional business info and the screenshot
        // metadata to the float invoker.
        val routerParams = JSONObject().put("feedbackPageUrl", pagePath)
            .put("businessInfo", businessInfo)
            .put("screenshotFile", screenshot)
        // The random tag identifies this float instance and is also handed to the invoker.
        val uuid = UUID.randomUUID().toString()
        // The float auto-dismisses after 3000 ms, can be dragged, settles on a horizontal side and
        // starts at the end edge, vertically centred, offset 30dp.
        EasyFloat.with(topActivity)
            .setLayout(
                R.layout.fb_view_screenshot_feedback,
                ScreenshotFloatInvoker(bitmap, topActivity, submitPageUrl, routerParams, uuid)
            )
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setAutoDismissDuration(3000L)
            .setDragEnable(true)
            .setGravity(
                Gravity.END or Gravity.CENTER, 0, ScreenUtils.dp2px(30f)
            )
            .setTag(uuid)
            .registerCallback {
                // 悬浮窗关闭时回收缩略图
                dismiss {
                    // Resetting to null after recycling stops a second dismiss from recycling the
                    // thumbnail again.
                    if (bitmap?.isRecycled == false) {
                        bitmap?.recycle()
                        bitmap = null
                    }
                }
            }
            .show()
    }

    /**
     * 获取截屏反馈页面
     *
     * page config submitPageUrl 不为空 取page config
     *
     * page config submitPageUrl 为空取 global config
     */
    fun resolveSubmitUrl(pageConfig: UserFeedbackConfig?): String? {
        val pageSubmitUrl = pageConfig?.submitPageUrl
        // An empty page URL is treated like a missing one and falls through to the global URL.
        if (!pageSubmitUrl.isNullOrEmpty()) {
            return pageSubmitUrl
        }
        return feedbackConfig!!.submitPageUrl
    }

    var feedbackConfig: UserFeedbackConfig?
        set(value) {
            sFeedbackConfig = value
        }
        get() {
            if (sFeedbackConfig == null) {
                // Setting null makes the next read reload from storage, so the getter never
                // returns null.
                sFeedbackConfig = CacheManager.getStorage().getParcelableOrDefault(
                    "feedback_user_feedback_config",
                    UserFeedbackConfig::class.java
                )
                if (sFeedbackConfig == null) {
                    // The fallback turns off screenshot feedback and the feedback button but
                    // allows image editing.
                    sFeedbackConfig = UserFeedbackConfig().apply {
                        enableScreenshot = false
                        enableFeedbackButton = false
                        allowEditImage = true
                    }
                }
            }
            return sFeedbackConfig
        }

}
