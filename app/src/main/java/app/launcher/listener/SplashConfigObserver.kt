/*
 * Applies a launcher config to the splash screen: it picks a Lottie animation, an image or
 * nothing, sizes the splash view, places and styles the skip button, then either starts a
 * SkipCountdownTimer or routes on at once. A null config routes immediately with no styling. The
 * state written here is the activity's binding views and its countDownTimer field.
 */
package app.launcher.listener

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.device.ScreenUtils
import app.util.AppUtils
import com.bratetia.library.uikit.DGUIKit
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.launcher.view.LauncherActivity
import com.bratetia.module.model.config.LauncherConfigBean
import java.text.DecimalFormat

class SplashConfigObserver(private val activity: LauncherActivity) : Observer<LauncherConfigBean?> {
    override fun onChanged(bean: LauncherConfigBean?) {
        if (bean == null) {
            activity.routeIntent()
            return
        }

        run splash@{
            //设置启动图
            if (!TextUtils.isEmpty(bean.lottie)) {
                // A Lottie URL takes priority over bean.image and loops until the activity moves
                // on.
                activity.mBinding.splashView.visibility = View.VISIBLE
                activity.mBinding.splashView.repeatCount = ValueAnimator.INFINITE
                activity.mBinding.splashView.setAnimationFromUrl(bean.lottie)
                activity.mBinding.splashView.playAnimation()
            } else if (!TextUtils.isEmpty(bean.image)) {
                //设置启动图片
                DGUIKit.getInstance().imageEngine.loadImage(activity.mBinding.splashView, bean.image)
                activity.mBinding.splashView.visibility = View.VISIBLE
            } else {
                activity.mBinding.splashView.visibility = View.GONE
                activity.routeIntent()
                // 没有启动图时跳过尺寸与背景设置，但仍继续设置跳过按钮
                return@splash
            }

            //设置启动图宽高和缩放类型
            val layoutParams = activity.mBinding.splashView.layoutParams

            // Each positive dp size is converted to px and becomes MATCH_PARENT when larger than
            // the screen; if only one side was set and it overflowed, the other side fills the
            // parent and FIT_CENTER replaces CENTER_CROP. Example: width 500dp at density 3 on a
            // 1080 px screen gives 1500 px, so width becomes MATCH_PARENT, and with no height set
            // the height does too, scaled FIT_CENTER.
            var scaleType = ImageView.ScaleType.CENTER_CROP
            val isSetWidth = bean.imageWidth != null && bean.imageWidth!! > 0
            val isSetHeight = bean.imageHeight != null && bean.imageHeight!! > 0
            var scaleWidth = ViewGroup.LayoutParams.WRAP_CONTENT
            var scaleHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            var isScreenWidth = false
            var isScreenHeight = false
            if (isSetWidth) {
                val screenWidth = ScreenUtils.getScreenWidth()
                scaleWidth = ScreenUtils.dp2px(bean.imageWidth!!.toFloat())
                isScreenWidth = scaleWidth > screenWidth
                if (isScreenWidth) {
                    scaleWidth = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            if (isSetHeight) {
                val screenHeight = ScreenUtils.getScreenHeight()
                scaleHeight = ScreenUtils.dp2px(bean.imageHeight!!.toFloat())
                isScreenHeight = scaleHeight > screenHeight
                if (isScreenHeight) {
                    scaleHeight = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            if (isScreenHeight && !isSetWidth) {
                scaleType = ImageView.ScaleType.FIT_CENTER
                scaleWidth = ViewGroup.LayoutParams.MATCH_PARENT
            }
            if (isScreenWidth && !isSetHeight) {
                scaleType = ImageView.ScaleType.FIT_CENTER
                scaleHeight = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Missing or non-positive sizes on both sides give a full-screen splash that keeps
            // CENTER_CROP.
            if (!isSetWidth && !isSetHeight) {
                scaleHeight = ViewGroup.LayoutParams.MATCH_PARENT
                scaleWidth = scaleHeight
            }
            layoutParams.width = scaleWidth
            layoutParams.height = scaleHeight
            activity.mBinding.splashView.scaleType = scaleType

            //设置启动页和启动图背景颜色
            activity.mBinding.contentFrame.setBackgroundColor(DGResource.getColor(bean.backgroundColor, Color.WHITE))

            //设置点击跳转
            if (!TextUtils.isEmpty(bean.url)) {
                // Tapping the content frame navigates only when the config carries a url.
                activity.mBinding.contentFrame.setOnClickListener(ConfigNavigateClickListener(activity, bean))
            }
        }

        //设置跳过按钮位置
        val margin = Math.max(
            AppUtils.getStatusBarHeight(),
            ScreenUtils.dp2px(16f)
        )
        // The base margin is the larger of the status bar height and 16dp; an offset given in the
        // config replaces it, otherwise the margin itself is used as the offset.
        val offsetX = if (bean.skippedBtnXOffset == null) margin else ScreenUtils.dp2px(bean.skippedBtnXOffset!!)
        val offsetY = if (bean.skippedBtnYOffset == null) margin else ScreenUtils.dp2px(bean.skippedBtnYOffset!!)
        val params =
            activity.mBinding.skipFrame.layoutParams as FrameLayout.LayoutParams
        // Position 0 is top-start, 1 top-end, 2 bottom-end, 3 bottom-start, and any other value
        // falls back to top-end. Top positions add the base margin to the Y offset, so the button
        // sits at least the status bar height from the top.
        when (bean.skippedBtnPosition) {
            0 -> {
                params.gravity = Gravity.START or Gravity.TOP
                params.leftMargin = offsetX
                params.topMargin = offsetY + margin
            }
            1 -> {
                params.gravity = Gravity.END or Gravity.TOP
                params.rightMargin = offsetX
                params.topMargin = offsetY + margin
            }
            2 -> {
                params.gravity = Gravity.END or Gravity.BOTTOM
                params.rightMargin = offsetX
                params.bottomMargin = offsetY
            }
            3 -> {
                params.gravity = Gravity.START or Gravity.BOTTOM
                params.leftMargin = offsetX
                params.bottomMargin = offsetY
            }
            else -> {
                params.gravity = Gravity.END or Gravity.TOP
                params.rightMargin = offsetX
                params.topMargin = offsetY + margin
            }
        }
        //设置跳过按钮的样式
        val skipText = activity.mBinding.skipText
        // Without a title the skip text is hidden and gets no click listener.
        if (TextUtils.isEmpty(bean.skippedBtnTitle)) {
            skipText.visibility = View.GONE
        } else {
            skipText.visibility = View.VISIBLE
            val shapeColor = DGResource.getColor(bean.skippedBtnBackgroundColor,
                DGResource.getColor("#80000000")
            )
            val drawable = GradientDrawable()
            drawable.setColor(shapeColor)
            // A 100dp radius is larger than the button's half-height, which rounds its ends fully.
            drawable.cornerRadius = ScreenUtils.dp2px(100f).toFloat()
            activity.mBinding.skipFrame.background = drawable
            skipText.text = bean.skippedBtnTitle
            val color = DGResource.getColor(bean.skippedBtnTitleColor, Color.WHITE)
            skipText.setTextColor(color)
            skipText.setOnClickListener(LauncherClickListener(activity))
        }

        //决策页面跳转方式
        val time = bean.countdown
        val title = bean.skippedBtnTitle
        // A countdown of N seconds becomes N*1000 ms, so 3 runs 3000 ms with a tick each second,
        // and the timer is kept in activity.countDownTimer. A countdown of zero or less routes at
        // once, and the digits are shown only when a title exists.
        if (time > 0) {
            activity.countDownTimer = SkipCountdownTimer(
                !TextUtils.isEmpty(title),
                title,
                DecimalFormat("00"),
                activity, time * 1000L
            ).start()
        } else {
            activity.routeIntent()
        }
    }

}
