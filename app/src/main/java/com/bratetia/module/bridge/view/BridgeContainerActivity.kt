/*
 * Hosts one WebViewHost fragment in the activity's content view and drives screen orientation from
 * the device sensor. onCreate reuses a WebViewHost that the fragment manager restored. If there is
 * none, initView builds one: either the fragment routed by "target_fragment" or a
 * BridgeWebViewFragment carrying the intent extras. An OrientationEventListener maps tilt angles
 * to orientations and passes them to applyOrientation. applyOrientation filters them by the
 * "page_supported_orientation" bit mask and by the fragment's isScreenOrientationState.
 * onConfigurationChanged keeps currentOrientation in step with changes made by the system. Back
 * presses go to the fragment before the activity.
 */
package com.bratetia.module.bridge.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.OrientationEventListener
import androidx.fragment.app.Fragment
import app.lifecycle.tracking.BaseActivity
import app.bridge.WebViewHost
import app.bridge.page.BridgeSourceProvider
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.core.BridgeSourceFragment
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.support.ParameterSupport

@RouterAnno(path = "activity_bridge")
open class BridgeContainerActivity : BaseActivity(), BridgeSourceProvider {
    var fragment: WebViewHost? = null
    /**
     * Last orientation this activity requested or observed; applyOrientation compares against it
     * so the same orientation is not requested again.
     */
    private var currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    // 支持方向的位标记：2 竖屏，8 左横屏，16 右横屏
    private val supportedOrientation by lazy {
        // Defaults to 2 (portrait only) when the extras or the key are missing; for example 10 =
        // 2|8 permits portrait and left landscape, but not right landscape.
        intent?.extras?.getInt("page_supported_orientation", 2)
            ?: 2
    }
    /**
     * Checked on every sensor callback; setting it to false freezes the current orientation
     * without disabling the listener.
     */
    var orientationEnabled: Boolean = true
    private val sensorEnabled by lazy {
        intent?.extras?.getBoolean("sensor_enabled", true) ?: true
    }

    private val orientationListener by lazy { OrientationListener(this) }

    private class OrientationListener(private val activity: BridgeContainerActivity) : OrientationEventListener(activity) {

        override fun onOrientationChanged(orientation: Int) {
            if (!activity.orientationEnabled) return
            // Each window spans ±20° around 90°, 270° and 0°, so angles such as 45° or 180° change
            // nothing; the -1 that OrientationEventListener reports for a flat device matches no
            // window.
            if (orientation > 70 && orientation < 110) {
                activity.applyOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, 16)
            } else if (orientation > 250 && orientation < 290) {
                activity.applyOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 8)
            } else if (orientation in 0..20 || orientation in 340..360) {
                activity.applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 2)
            }
        }

    }

    /**
     * The parameter is the single flag bit of the requested orientation, and it is ANDed with the
     * field's mask. With mask 2 and bit 8 the result is 0, so the request is ignored. A null
     * fragment gives null, which is not false, so it does not block the request.
     */
    private fun applyOrientation(orientation: Int, supportedOrientation: Int) {
        if (currentOrientation != orientation && fragment?.isScreenOrientationState() != false &&
            (supportedOrientation and this.supportedOrientation) != 0
        ) {
            requestedOrientation = orientation
            currentOrientation = orientation
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration reports only "landscape", not the side, so a reverse-landscape value is
        // kept; otherwise the equality check in applyOrientation would mismatch.
        currentOrientation = when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE ->
                if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) currentOrientation
                else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> currentOrientation
        }
    }

    override fun onResume() {
        super.onResume()
        // sensorEnabled is read once from the launching intent, so a later intent cannot change
        // it.
        if (sensorEnabled) {
            orientationListener.enable()
        }
    }

    override fun onStop() {
        super.onStop()
        if (sensorEnabled) {
            orientationListener.disable()
        }
    }

    /**
     * Returns null when no fragment exists or it is not a BridgeSourceFragment.
     */
    override fun getBridgeSource(): IBridgeSource? {
        return fragment as? BridgeSourceFragment<*>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager has already re-added the fragment; rebinding to it
        // here keeps initView from adding a second copy.
        if (fragment == null && savedInstanceState != null) {
            supportFragmentManager.fragments.forEach {
                if (it is WebViewHost) fragment = it
            }
        }
        if (fragment == null) {
            initView()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes initView and later intent reads see the new extras; an existing fragment
        // receives the new arguments instead of being replaced.
        setIntent(intent)
        if (fragment != null) {
            fragment!!.updateArguments(intent?.extras)
        } else {
            initView()
        }
    }

    protected open fun initView() {
        val targetFragment = ParameterSupport.getString(intent, "target_fragment")
        // A router result that is not a Fragment, or no "target_fragment" value at all, falls back
        // to BridgeWebViewFragment.
        val tempFragment = targetFragment?.let { DGRouter.with(targetFragment).putAll(intent.extras).navigate() as? Fragment }
        val fragment = tempFragment ?: BridgeWebViewFragment().apply {
            arguments = intent?.extras
        }

        // A routed Fragment that does not implement WebViewHost makes this throw.
        if (fragment is WebViewHost) {
            this.fragment = fragment
            fragment.retainInstance = true
            fragment.arguments = intent.extras
        } else {
            throw RuntimeException("Fragment need impl IDGBridgeFragment")
        }

        val transaction = supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment)
        // If commit throws, for instance after state has been saved, commitAllowingStateLoss is
        // tried instead.
        try {
            transaction.commit()
        } catch (e: Exception) {
            transaction.commitAllowingStateLoss()
        }
        val orientation = intent?.extras?.getString("page_orientation")
        if (!orientation.isNullOrEmpty()) {
            // Any other non-empty value falls back to portrait with flag 2; every result still
            // passes the supported-orientation mask in applyOrientation.
            val (screenOrientation, orientationFlag) = when (orientation) {
                "landscape-left" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE to
                        8
                "landscape-right" -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE to
                        16
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT to
                        2
            }
            applyOrientation(screenOrientation, orientationFlag)
        }
    }

    override fun onBackPressed() {
        if (fragment != null && !fragment!!.isAllowBackPressed()) {
            // 不允许返回
            return
        }
        if (fragment?.goBack() == false) {
            super.onBackPressed()
        }
    }
}
