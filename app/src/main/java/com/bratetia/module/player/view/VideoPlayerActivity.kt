/*
 * Hosts a full-screen video screen: it reads a VideoPlayerBean, picks a player fragment from the
 * bean's playerCore string and mounts it into fl_video, or reports INVALID_PARAMETER_TYPE to the
 * PlayerRegistry listener and finishes when no core matches. Player callbacks update the seek bar,
 * play/pause icon, loading view and error text, and pass completion and errors to the listener
 * registered under the bean's guid. Controls hide five seconds after playback starts or after a
 * tap shows them. Device rotation changes orientation only while unlocked and autoRotate is on,
 * and only for flags allowed by the bean's orientation bitmask.
 */
package com.bratetia.module.player.view

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bratetia.dgxqb.R
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.uikit.DGUIKit
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.BaseCommonActivity
import com.bratetia.module.player.bean.VideoPlayerBean
import app.bridge.BridgeErrorCode
import app.player.MediaPlayerControl
import app.player.PlayerRegistry
import app.player.ui.VideoPlayerBinding
import app.player.insets.ActivityClickListener
import app.player.insets.ActivityFinishObserver
import app.player.insets.ActivityTouchListener
import app.player.insets.AliPlayerFragment
import app.player.insets.AmsPlayerFragment
import app.player.insets.BasePlayerFragment
import app.player.insets.BottomInsetListener
import app.player.insets.HideViewClickListener
import app.player.insets.LockClickListener
import app.player.insets.OrientationClickListener
import app.player.insets.PlayerClickListener
import app.player.insets.VideoBeanChangeObserver
import jp.wasabeef.glide.transformations.BlurTransformation

@RouterAnno(path = "activity_live_rtsp_player")
class VideoPlayerActivity: BaseCommonActivity<VideoPlayerBinding>() {

    /**
     * Null until initView mounts a fragment, and stays null when playerCore is not recognised, so
     * the safe calls elsewhere do nothing.
     */
    @JvmField
    var player: BasePlayerFragment? = null
    /**
     * While true, sensor rotation is ignored, back presses are swallowed, and taps or a stop show
     * only the lock icon instead of the full controls.
     */
    @JvmField
    var isLocked: Boolean = false
    /**
     * initView keeps a bean that is already set and reads the "player_params" extra only when this
     * is null.
     */
    @JvmField
    var playerBean: VideoPlayerBean? = null
    /**
     * Gates only sensor-driven rotation; direct applyOrientation calls, such as the first-show
     * orientation in initView, ignore it.
     */
    @JvmField
    var autoRotate: Boolean = true
    /**
     * The last orientation applied or reported by onConfigurationChanged; applyOrientation skips
     * any request equal to it.
     */
    var currentOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

    /**
     * Lazy, so the mask is fixed on first read and later changes to playerBean do not update it;
     * with no bean value it allows both the portrait and landscape bits.
     */
    val supportedOrientations: Int by lazy {
        playerBean?.supportedScreenOrientation?:
        VideoPlayerBean.ORIENTATION_PORTRAIT or VideoPlayerBean.ORIENTATION_LANDSCAPE
    }

    /**
     * onDown cancels any pending hide and returns true so the detector keeps the gesture and can
     * later confirm a single tap.
     */
    val gestureDetector by lazy {
        GestureDetector(this, object: GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                mBinding.rootLayout.removeCallbacks(hideControlsAction)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // A visible lock icon counts as "controls shown", so this tap hides the nav bar,
                // lock and control row together.
                if (mBinding.ivLock.visibility == View.VISIBLE) {
                    setControlsVisibility(View.GONE)
                } else {
                    if (isLocked) {
                        mBinding.ivLock.visibility = View.VISIBLE
                    } else {
                        setControlsVisibility(View.VISIBLE)
                    }
                    // Restarts the five-second countdown after the controls or lock icon appear.
                    resetHideTimer()
                }
                return true
            }
        })
    }

    val orientationListener by lazy {
        object: OrientationEventListener(this) {
            // 根据设备旋转角度切换横竖屏
            override fun onOrientationChanged(orientation: Int) {
                // Angles are in degrees from 0 to 359; the gaps between the ranges, such as 21 to
                // 69, and the unknown value -1 match no branch, so the orientation stays as it is.
                // For example, 80 requests reverse landscape with the LANDSCAPE_RIGHT flag and 270
                // requests landscape with LANDSCAPE_LEFT.
                if (!isLocked && autoRotate) {
                    if (orientation > 70 && orientation < 110) {
                        applyOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, VideoPlayerBean.ORIENTATION_LANDSCAPE_RIGHT)
                    } else if (orientation > 250 && orientation < 290) {
                        applyOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, VideoPlayerBean.ORIENTATION_LANDSCAPE_LEFT)
                    } else if (orientation in 0..20 || orientation in 340..360) {
                        applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, VideoPlayerBean.ORIENTATION_PORTRAIT)
                    }
                }
            }
        }
    }

    /**
     * A single shared instance, so removeCallbacks can cancel exactly this pending hide.
     */
    val hideControlsAction = Runnable {
        setControlsVisibility(View.GONE)
    }

    /**
     * Removes before posting so repeated taps leave one pending hide, not several.
     */
    fun resetHideTimer() {
        mBinding.rootLayout.removeCallbacks(hideControlsAction)
        mBinding.rootLayout.postDelayed(hideControlsAction, 5000)
    }

    fun setControlsVisibility(visibility: Int) {
        mBinding.navBar.visibility = visibility
        mBinding.ivLock.visibility = visibility
        mBinding.llControl.visibility = visibility
    }

    /**
     * Does nothing when the orientation is already current or when the flag's bit is not in the
     * mask. For example, with a portrait-only mask, LANDSCAPE_LEFT and mask gives 0 and the
     * request is dropped.
     */
    fun applyOrientation(orientation: Int, flag: Int) {
        if (currentOrientation != orientation) {
            val allow = flag and supportedOrientations != 0
            if (allow) {
                requestedOrientation = orientation
                currentOrientation = orientation

                // The fragment is told before the icon changes, and only when the request is
                // accepted.
                player?.onOrientationChanged(orientation)

                // Portrait shows the enter-fullscreen icon; both landscape directions show the
                // exit icon.
                if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mBinding.ivFullScreen.setImageResource(R.drawable.ic_baseline_open_in_full_24)
                } else {
                    mBinding.ivFullScreen.setImageResource(R.drawable.ic_baseline_close_fullscreen_24)
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        super.initListener()
        mBinding.videoSeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Seeks only when the drag ends, so moving the thumb sends no seek until release.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player?.seekTo(seekBar.progress)
            }

        })
        mBinding.navBar.setOnBackClickListener(ActivityClickListener(this))
        mBinding.ivLock.setOnClickListener(LockClickListener(this))
        mBinding.ivStopPause.setOnClickListener(PlayerClickListener(this))
        mBinding.ivFullScreen.setOnClickListener(OrientationClickListener(this))
        // The video area and the background image both route touches to the same handler type.
        mBinding.flVideo.setOnTouchListener(ActivityTouchListener(this))
        mBinding.ivContainer.setOnTouchListener(ActivityTouchListener(this))
        mBinding.tvError.setOnClickListener(HideViewClickListener(this))
    }

    override fun initObserve() {
        super.initObserve()
        // Observers are bound to this activity's lifecycle, so events stop arriving once it is
        // destroyed.
        LiveEventBus.get("player_data_change").observe(this, VideoBeanChangeObserver(this))
        LiveEventBus.get("player_exit").observe(this, ActivityFinishObserver(this))
    }

    override fun initView() {
        super.initView()
        playerBean = (playerBean ?: intent.getSerializableExtra("player_params") as VideoPlayerBean)
        val core = playerBean?.playerCore
        // Any other playerCore value, including null, yields no fragment.
        val fragment: BasePlayerFragment? = when {
            TextUtils.equals("aliplayer", core) -> {
                AliPlayerFragment()
            }
            TextUtils.equals("amsplayer", core) -> {
                AmsPlayerFragment()
            }
            else -> null
        }
        // The label lets the transaction block name the fragment, and the unqualified arguments
        // assignment inside it resolves to the fragment, so the bean is attached before the
        // commit.
        fragment?.apply fragmentApply@{
            supportFragmentManager
                .beginTransaction().apply {
                    val bundle = Bundle().apply {
                        putSerializable("key_video_player", this@VideoPlayerActivity.playerBean)
                    }
                    arguments = bundle
                    // replace, so a rebuild after player_data_change drops the earlier player
                    replace(R.id.fl_video, this@fragmentApply)
                }.run {
                    // commitNow runs the transaction synchronously; if it throws,
                    // commitAllowingStateLoss queues it instead and allows the state to be lost.
                    try {
                        commitNow()
                    } catch (e: Exception) {
                        commitAllowingStateLoss()
                    }

                }
        }
        player = fragment
        // Without a player the screen cannot work, so the caller's listener gets the error, the
        // activity finishes, and the return skips all UI setup below.
        if (player == null) {
            val listener =
                PlayerRegistry.getListener(playerBean?.guid)
            listener?.onError(playerBean, BridgeErrorCode.INVALID_PARAMETER_TYPE.errCode, BridgeErrorCode.INVALID_PARAMETER_TYPE.errMsg)
            finish()
            return
        }
        player?.listener = object: MediaPlayerControl.MediaPlayerListener {
            override fun onProgress(position: Long, duration: Long) {
                // Each progress tick sets both current and total, so a duration change mid-play is
                // reflected.
                mBinding.videoSeekBar.setCurrentDuration(position)
                mBinding.videoSeekBar.setTotalDuration(duration)
            }

            override fun onStop() {
                mBinding.ivStopPause.setImageResource(R.drawable.ic_baseline_play_arrow_24)
                // Cancels the pending hide so the controls stay up while playback is stopped.
                mBinding.rootLayout.removeCallbacks(hideControlsAction)
                if (isLocked) {
                    mBinding.ivLock.visibility = View.VISIBLE
                } else {
                    setControlsVisibility(View.VISIBLE)
                }
            }

            override fun onStart() {
                mBinding.ivStopPause.setImageResource(R.drawable.ic_baseline_pause_24)
                // Schedules the controls to hide five seconds after playback starts.
                mBinding.rootLayout.postDelayed(hideControlsAction, 5000)
            }

            override fun onComplete() {
                val listener =
                    PlayerRegistry.getListener(playerBean?.guid)
                // Completion is only forwarded; the screen itself stays open.
                listener?.onComplete(playerBean)
            }

            override fun onDurationChanged(time: Long) {
                // The reported time goes to the seek bar's secondary progress, not to its total.
                mBinding.videoSeekBar.setSecondaryProgress(time)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                mBinding.tvError.visibility = View.VISIBLE
                // Shows the error code; tapping this view is handled by HideViewClickListener.
                mBinding.tvError.text = "加载失败[${errorCode}], 点击重试"
                val listener =
                    PlayerRegistry.getListener(playerBean?.guid)
                listener?.onError(playerBean, errorCode, errorMsg)
            }

            override fun onBuffering(bufferVisibility: Int) {
                // The value is applied directly as the loading view's visibility.
                mBinding.playLoading.visibility = bufferVisibility
            }

        }

        playerBean?.apply {
            mBinding.rootLayout.setBackgroundColor(
                DGResource.getColor(backgroundColor, Color.BLACK)
            )
            if (isBlurEffect) {
                // Glide loads the background image with a blur of radius 25 and sampling 6;
                // otherwise the UI kit's image engine loads it, if one is set.
                Glide.with(this@VideoPlayerActivity)
                    .load(backgroundImage)
                    .apply(
                        RequestOptions.bitmapTransform(BlurTransformation(25, 6))
                    )
                    .into(mBinding.ivContainer)
            } else {
                DGUIKit.getInstance().imageEngine?.loadImage(
                    mBinding.ivContainer,
                    backgroundImage)
            }
        }
        // Seeking by drag is turned off for the AmsPlayerFragment core.
        mBinding.videoSeekBar.isEnabled = player !is AmsPlayerFragment
        mBinding.navBar
            .setTinkerColor(Color.WHITE)
            .setShowStatusBar(true)
            .setTitleText(playerBean?.title ?: "")
            .setBackgroundResource(R.drawable.shape_video_nav_mask_bg)
        // Both times start at zero until the first onProgress arrives.
        mBinding.videoSeekBar.setCurrentDuration(0)
        mBinding.videoSeekBar.setTotalDuration(0)

        // True for null as well as non-empty values; null and unknown strings fall to the portrait
        // branch, and only an empty string skips this block.
        if (playerBean?.firstShowOrientation?.isEmpty() != true) {
            val (orientation, flag) = when (playerBean?.firstShowOrientation) {
                "landscape-left" -> Pair(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, VideoPlayerBean.ORIENTATION_LANDSCAPE_LEFT)
                "landscape-right" -> Pair(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, VideoPlayerBean.ORIENTATION_LANDSCAPE_RIGHT)
                else -> Pair(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, VideoPlayerBean.ORIENTATION_PORTRAIT)
            }
            // Still filtered by the mask; since currentOrientation starts at SENSOR_PORTRAIT, a
            // portrait request here always differs and can take effect.
            applyOrientation(orientation, flag)
        }
    }

    override fun onBackPressed() {
        // While locked, back presses are ignored.
        if (!isLocked) {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Keeps currentOrientation in step with system rotations: a landscape configuration keeps
        // a reverse landscape already in place and otherwise records LANDSCAPE, while any portrait
        // configuration records PORTRAIT.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            Configuration.ORIENTATION_PORTRAIT -> currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge with a transparent status bar and keeps the screen on during
        // playback.
        window?.run {
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.BLACK
            WindowCompat.setDecorFitsSystemWindows(window, false)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Hides the system bars through the content view's controller, and BottomInsetListener
        // receives this view's window insets.
        findViewById<FrameLayout>(android.R.id.content)?.apply {
            val inset = ViewCompat.getWindowInsetsController(this)
            inset?.apply {
                isAppearanceLightStatusBars = false
                isAppearanceLightNavigationBars = true
                hide(WindowInsetsCompat.Type.systemBars())
            }
            ViewCompat.setOnApplyWindowInsetsListener(this, BottomInsetListener(this@VideoPlayerActivity))
        }

        // Repeats the hide on the decor view and lets a swipe show the bars briefly.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.getWindowInsetsController(window.decorView)?.apply {
            hide(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        playerBean?.apply {
            // Drops the guid's listener so no callbacks are forwarded after this screen is gone.
            PlayerRegistry.listeners.remove(guid)
        }
    }

    override fun onResume() {
        super.onResume()
        // The sensor listener runs only between onResume and onStop, so rotation is not followed
        // while the screen is hidden.
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }
}
