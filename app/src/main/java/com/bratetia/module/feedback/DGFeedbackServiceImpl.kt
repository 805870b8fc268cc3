/*
 * Places a draggable floating feedback button over a web page's container, decides per page
 * whether it shows, and on tap turns a screenshot into a routed submit request.
 * handleFeedbackFunction takes the container two parents above the bridge source view, reads a
 * per-page UserFeedbackConfig extra or falls back to ScreenshotFeedback.feedbackConfig and
 * matching, then reuses or creates the button through findOrCreateFeedbackView. Dragging runs
 * through DGTouchProxy: each move is clamped by updateViewLayout, and release animates to the
 * nearer side edge and saves the margins in ScreenshotFeedback and CacheManager. onClick hides the
 * button, captures and saves a JPEG through IDGMediaService, and forwards to the submit page
 * either directly or after the doodle editor.
 */
package com.bratetia.module.feedback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.storage.CacheManager
import app.log.Logger
import app.device.ScreenUtils
import app.util.AppUtils
import app.bridge.WebViewHost
import app.bridge.WebViewUtils
import app.bridge.page.BridgeSourceProvider
import app.bridge.page.PageContext
import feedback.screenshot.RouterFinishCallback
import feedback.screenshot.ScreenshotFeedback
import com.bratetia.dgxqb.R
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.utils.DGTouchProxy
import com.bratetia.module.base.service.IDGFeedbackService
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.base.service.IDGServiceCallback
import com.bratetia.module.feedback.bean.UserFeedbackConfig
import com.bratetia.module.model.config.MediaImageInfoBean
import org.json.JSONObject

@ServiceAnno(IDGFeedbackService::class, autoInit = true)
class DGFeedbackServiceImpl : IDGFeedbackService, View.OnClickListener {

  companion object {
    /**
     * The tag lets findOrCreateFeedbackView find an existing button among the container's children
     * instead of adding a second one.
     */
    private const val FEEDBACK_VIEW_TAG: String = "feedback_view_tag"
    private val TAG: String = DGFeedbackServiceImpl::class.java.simpleName
  }

  /**
   * Corner radius of 6 dp in pixels; updateViewLayout squares the corners on whichever side sits
   * flush against a side edge.
   */
  private val fbViewRadius: Float = ScreenUtils.dpToPx(6f)

  /**
   * Clamps the margins so the view stays inside parentLayout, reshapes the corners, then applies
   * the params; it runs on every drag move, every snap animation frame and once 100 ms after
   * creation.
   */
  private fun updateViewLayout(
    params: ViewGroup.MarginLayoutParams,
    feedbackView: View,
    parentLayout: ViewGroup
  ) {
    // GradientDrawable.cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
    // bottom-left, so indexes 0, 1, 6 and 7 are the left corners and 2 to 5 the right ones.
    val radius = floatArrayOf(
      fbViewRadius, fbViewRadius,
      fbViewRadius, fbViewRadius,
      fbViewRadius, fbViewRadius,
      fbViewRadius, fbViewRadius
    )

    // Corners touching the left edge become square
    if (params.leftMargin <= 0) {
      params.leftMargin = 0
      radius[0] = 0f
      radius[1] = 0f
      radius[6] = 0f
      radius[7] = 0f
    }

    // Corners touching the right edge become square
    if (params.leftMargin + feedbackView.width >= parentLayout.width) {
      params.leftMargin = parentLayout.width - feedbackView.width
      radius[2] = 0f
      radius[3] = 0f
      radius[4] = 0f
      radius[5] = 0f
    }

    // Vertical clamping only moves the view; the corners depend on the side edges alone.
    if (params.topMargin <= 0) {
      params.topMargin = 0
    }

    if (params.topMargin + feedbackView.height >= parentLayout.height) {
      params.topMargin = parentLayout.height - feedbackView.height
    }
    // The inflated layout's background must be a GradientDrawable, or this cast throws.
    val drawable = feedbackView.background as GradientDrawable
    drawable.cornerRadii = radius
    feedbackView.layoutParams = params
  }

  /**
   * Snaps the released button to the nearer side edge over 150 ms; while the view or parent still
   * has zero width nothing moves and nothing is saved.
   */
  private fun animatedMoveToEdge(
    params: ViewGroup.MarginLayoutParams,
    feedbackView: View,
    parentLayout: ViewGroup
  ) {
    val beforeLeft = params.leftMargin
    val viewWidth = feedbackView.width
    val parentWidth = parentLayout.width

    if (viewWidth > 0 && parentWidth > 0) {
      // Snap to whichever side edge is closer
      val finalLeft =
        if (beforeLeft <= (parentWidth - viewWidth) / 2) 0 else parentWidth - viewWidth
      val animator = ValueAnimator.ofInt(
        beforeLeft,
        finalLeft
      )
      animator.duration = 150
      // Each frame goes through updateViewLayout, so the corners square up as the view reaches the
      // edge.
      animator.addUpdateListener { animation ->
        val value = (animation.animatedValue as Int)
        params.leftMargin = value
        updateViewLayout(params, feedbackView, parentLayout)
      }
      animator.addListener(object : AnimatorListenerAdapter() {
        // The final margins go into ScreenshotFeedback, which the next created button starts from,
        // and into CacheManager's store under the two position keys.
        override fun onAnimationEnd(animation: Animator) {
          val leftMargin = params.leftMargin
          ScreenshotFeedback.floatPosX = leftMargin
          CacheManager.getStore().put("feedback_floating_view_pos_x", leftMargin)
          val topMargin = params.topMargin
          ScreenshotFeedback.floatPosY = topMargin
          CacheManager.getStore().put("feedback_floating_view_pos_y", topMargin)
        }
      })
      animator.start()
    }
  }

  private fun makeAnimator(
    startLeft: Int,
    viewWidth: Int,
    parentWidth: Int,
    block: (ValueAnimator) -> Unit
  ) {
    if (viewWidth > 0 && parentWidth > 0) {
      val finalLeft =
        if (startLeft <= (parentWidth - viewWidth) / 2) 0 else parentWidth - viewWidth
      val animator = ValueAnimator.ofInt(startLeft, finalLeft)
      animator.duration = 150
      block(animator)
      animator.start()
    }
  }

  /**
   * Fits the saved position inside the smaller of the screen size and the parent size before the
   * button is added; a negative saved value means there is no position yet.
   */
  private fun resetBorderline(
    params: ViewGroup.MarginLayoutParams,
    feedbackView: View,
    parentLayout: ViewGroup
  ) {
    params.leftMargin = ScreenshotFeedback.floatPosX!!
    params.topMargin = ScreenshotFeedback.floatPosY!!
    var screenWidth = ScreenUtils.getScreenWidth()
    if (screenWidth > parentLayout.width) {
      screenWidth = parentLayout.width
    }
    var screenHeight = ScreenUtils.getScreenHeight()
    if (screenHeight > parentLayout.height) {
      screenHeight = parentLayout.height
    }
    // A measured size is needed because the freshly inflated view has not been laid out, so its
    // width is still zero.
    val viewWidth = ScreenUtils.measureView(feedbackView)[0]
    // No saved position yet: default to the right edge at 70% of the height
    if (params.leftMargin < 0 || params.topMargin < 0) {
      if (params.leftMargin < 0) {
        params.leftMargin = screenWidth - viewWidth
      }
      if (params.topMargin < 0) {
        // Example: a limiting height of 2000 puts the top margin at 1400.
        params.topMargin = (screenHeight * 0.7).toInt()
      }
    }
    if (params.leftMargin <= 0) {
      params.leftMargin = 0
    }
    if (params.topMargin <= 0) {
      params.topMargin = 0
    }
    val viewHeight = ScreenUtils.measureView(feedbackView)[1]
    // Example: height 2000, view 150 tall, top margin 1900 is pulled back to 1850 so the view ends
    // at the bottom edge.
    if (params.topMargin > screenHeight - viewHeight) {
      params.topMargin = screenHeight - viewHeight
    }
    if (params.leftMargin > screenWidth - viewWidth) {
      params.leftMargin = screenWidth - viewWidth
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun findOrCreateFeedbackView(view: ViewGroup, enableFeedbackButton: Boolean = false): View? {
    val parentCount = view.childCount
    if (parentCount > 0) {
      for (i in 0 until parentCount) {
        if (FEEDBACK_VIEW_TAG == view.getChildAt(i).tag) {
          return view.getChildAt(i)
        }
      }
    }

    if (!enableFeedbackButton) return null

    // Passing the parent without attaching lets the layout resolve against the container; the
    // button is added only after its position has been clamped.
    val feedbackViewLayout = LayoutInflater.from(view.context)
      .inflate(R.layout.fb_view_normal_feedback_floating, view, false) as View
    val layoutParams = FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    layoutParams.leftMargin = ScreenshotFeedback.floatPosX!!
    layoutParams.topMargin = ScreenshotFeedback.floatPosY!!

    // Drag offsets are added to the margins and then clamped, and lifting the finger starts the
    // edge snap; both work on this same layoutParams instance.
    val touchProxy = DGTouchProxy(object : DGTouchProxy.OnTouchEventListener {
      override fun onMove(rawX: Int, rawY: Int, offsetX: Int, offsetY: Int) {
        layoutParams.leftMargin += offsetX
        layoutParams.topMargin += offsetY
        updateViewLayout(layoutParams, feedbackViewLayout, view)
      }

      override fun onUp(rawX: Int, rawY: Int) {
        animatedMoveToEdge(layoutParams, feedbackViewLayout, view)
      }

      override fun onDown(rawX: Int, rawY: Int) {}
    })

    feedbackViewLayout.tag = FEEDBACK_VIEW_TAG
    feedbackViewLayout.setOnClickListener(this)
    feedbackViewLayout.setOnTouchListener { v, event -> touchProxy.onTouchEvent(v, event) }
    resetBorderline(layoutParams, feedbackViewLayout, view)
    view.addView(feedbackViewLayout, layoutParams)
    // After the delay the view has had time to be laid out, so clamping and corner shaping use its
    // real width and height instead of zero.
    view.postDelayed({
      updateViewLayout(layoutParams, feedbackViewLayout, view)
    }, 100)
    return feedbackViewLayout
  }

  /**
   * Acts only when the context exposes a bridge source that is both a PageContext and a
   * WebViewHost. The page's own config wins over the global one, and the submit page itself never
   * gets a visible button.
   */
  override fun handleFeedbackFunction(context: Context, pageUrl: String?) {
    if (context is BridgeSourceProvider && context.bridgeSource is PageContext && context.bridgeSource is WebViewHost) {
      val bridgeSource = context.bridgeSource
      val uiController = bridgeSource?.uiController()
      val sourceView = uiController?.sourceView()

      // Without a source view or its grandparent container there is nowhere to place the button,
      // so nothing happens.
      val parentLayout = sourceView?.parent?.parent as ViewGroup? ?: return
      val pageContext = context.bridgeSource as PageContext
      val route = pageContext.getExtra(
        "feedback_user_feedback_config", UserFeedbackConfig::class.java
      )
      val submitUrl = ScreenshotFeedback.resolveSubmitUrl(route)
      // On the submit page an existing button is hidden and no new one is created.
      if (TextUtils.equals((pageContext as WebViewHost).pagePath(), submitUrl)) {
        Logger.log("$TAG 反馈页面不显示按钮")
        findOrCreateFeedbackView(
          parentLayout,
          false
        )?.visibility = View.GONE
      } else {
        // A per-page enableFeedbackButton overrides both the global flag and the
        // whitelist/blacklist rules.
        if (route != null && route.enableFeedbackButton != null) {
          val view = findOrCreateFeedbackView(
            parentLayout,
            route.enableFeedbackButton!!
          )
          if (null != view) {
            view.visibility = if (route.enableFeedbackButton!!) View.VISIBLE else View.GONE
          }
        } else {
          // With no per-page setting, the global flag decides, and matching then hides the button
          // on excluded pages.
          val enable = ScreenshotFeedback.feedbackConfig!!.enableFeedbackButton
          if (enable == true) {
            val matching = matching(context, pageUrl)
            val view = findOrCreateFeedbackView(
              parentLayout,
              !matching
            )
            // A true result from matching means the page is excluded, so the button is neither
            // created nor shown.
            view?.visibility = if (!matching) View.VISIBLE else View.GONE
          } else {
            findOrCreateFeedbackView(
              parentLayout,
            )?.visibility = View.GONE
          }
        }
      }
    }
  }

  /**
   * Returns true when the page should get no button. With both lists empty the answer is false. A
   * blacklist hit is checked first and wins. Otherwise a non-empty whitelist that does not match
   * the URL excludes the page: whitelist [A] with URL B gives true, URL A gives false.
   */
  override fun matching(context: Context, url: String?): Boolean {
    val whiteList = ScreenshotFeedback.feedbackConfig?.effectivePageRules?.whitelist ?: emptyList()
    val blacklist = ScreenshotFeedback.feedbackConfig?.effectivePageRules?.blacklist ?: emptyList()
    if (whiteList.isEmpty() && blacklist.isEmpty()) {
      return false
    }
    if (blacklist.isNotEmpty() && WebViewUtils.matchesAnyRule(
        blacklist,
        url
      )
    ) {
      return true
    }
    if (whiteList.isNotEmpty() && !WebViewUtils.matchesAnyRule(
        whiteList,
        url
      )
    ) {
      return true
    }
    return false
  }

  override fun onClick(v: View) {
    // Only the tagged button inside an Activity reacts; other contexts return before any
    // screenshot is taken.
    if (FEEDBACK_VIEW_TAG == v.tag && v.context is Activity) {
      val context = v.context
      if (context !is BridgeSourceProvider) {
        return
      }
      if (!(context.bridgeSource is PageContext && context.bridgeSource is WebViewHost)) {
        return
      }
      val pageContext = context.bridgeSource as PageContext
      val route = pageContext.getExtra(
        "feedback_user_feedback_config", UserFeedbackConfig::class.java
      )
      val submitPageUrl = ScreenshotFeedback.resolveSubmitUrl(route)
      // Without a submit page there is nowhere to send the result, so the screenshot is skipped.
      if (submitPageUrl.isNullOrEmpty()) {
        Logger.log("$TAG submitPageUrl is empty")
        return
      }
      val iService = DGServiceManager.get(IDGMediaService::class.java)
      if (null == iService) {
        Logger.log("$TAG IDGMediaService no impl")
        return
      }

      // Hide the floating button so it does not appear in the screenshot
      v.visibility = View.GONE
      val bitmap = iService.screenShot(v.context as Activity)
      val outputPath = iService.generateCacheImagePath()
      val screenshotFileInfo = JSONObject()
      screenshotFileInfo.put("path", iService.toSchemePath(outputPath))
      // size records the bitmap's in-memory byte count, not the size of the JPEG that is written
      // afterwards.
      screenshotFileInfo.put("size", bitmap?.byteCount)
      screenshotFileInfo.put("with", bitmap?.width)
      screenshotFileInfo.put("height", bitmap?.height)
      v.visibility = View.VISIBLE

      // When saving fails, no route is started.
      if (!AppUtils.saveBitmap(bitmap, outputPath, Bitmap.CompressFormat.JPEG, true)) {
        Logger.log("$TAG screenShot save failed")
        return
      }
      val feedbackPageUrl = (pageContext as WebViewHost).pagePath()
      val feedbackBusinessInfo = pageContext.getExtra(
        "feedback_user_feedback_business_info", JSONObject::class.java
      )

      val submitParams = JSONObject()
        .put("feedbackPageUrl", feedbackPageUrl)
        .put("businessInfo", feedbackBusinessInfo)

      // Precedence: the page's setting first, then the global config, and editing is allowed when
      // neither sets it.
      val allowEditImage = route?.allowEditImage
        ?: ScreenshotFeedback.feedbackConfig!!.allowEditImage ?: true

      // Without editing, the original screenshot's info goes straight to the submit page.
      if (!allowEditImage) {
        submitParams.put("screenshotFile", screenshotFileInfo)
        DGRouter.with(context).url(submitPageUrl).putString("feedback_info", submitParams.toString())
          .forward()
        return
      }

      val service = DGServiceManager.get(IDGMediaService::class.java)
      // The editor gets the saved file path; its result replaces the screenshot info, and null
      // data ends without routing.
      service?.doodleImage(v.context, outputPath, object : IDGServiceCallback<MediaImageInfoBean?, Any?> {
        override fun success(data: MediaImageInfoBean?) {
          data ?: return
          val activity = AppUtils.getTopActivity()
          val editedFileInfo = JSONObject()
          editedFileInfo.put("path", data.schemeFilePath)
          editedFileInfo.put("size", data.size)
          editedFileInfo.put("with", data.width)
          editedFileInfo.put("height", data.height)
          submitParams.put("screenshotFile", editedFileInfo)
          val router = DGRouter.with(context).url(submitPageUrl)
            .putString("feedback_info", submitParams.toString())

          router.forward(RouterFinishCallback(activity))
        }

        override fun fail(code: Int, msg: String?, data: Any?) {
        }

        override fun cancel() {
        }

      })
    }
  }
}
