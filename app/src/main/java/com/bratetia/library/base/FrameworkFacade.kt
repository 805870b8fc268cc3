/*
 * Holds a single ManagerConfig for the whole process and exposes its stack manager as platform and
 * its status tracker as status. init stores the config and registers activity lifecycle callbacks.
 * Those callbacks add and remove activities in the stack manager and keep the tracker's active
 * flag and listeners in step with how many activities are started. initRouter can run later and
 * sets up DGComponent once, using the AppContext assigned to app, so app must be set before it is
 * called.
 */
package com.bratetia.library.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import app.lifecycle.tracking.ActivityStackManager
import app.lifecycle.tracking.LifecycleCallbacksAdapter
import app.lifecycle.tracking.ManagerConfig
import app.lifecycle.tracking.StatusSource
import app.lifecycle.tracking.StatusTrackerImpl
import app.util.AppUtils
import app.core.startup.AppContext
import com.bratetia.library.router.DGComponent
import com.bratetia.library.router.DGRouterConfig
import java.util.concurrent.atomic.AtomicBoolean

object FrameworkFacade : LifecycleObserver {

    @JvmField
    var app: AppContext? = null
    /**
     * Assigned only by init; reading status or platform before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mConfig: ManagerConfig


    /**
     * Reports the router flag declared below, which only initRouter sets; init leaves it
     * unchanged.
     */
    val isInitialized: Boolean
        get() = initialized.get()

    /**
     * Returns current status tracker implementation instance.
     */
    val status: StatusSource
        get() = mConfig.statusTracker

    /**
     * Returns current activity stack manager instance.
     */
    val platform: ActivityStackManager
        get() = mConfig.stackManager

    /**
     * Initializes the framework with given manager configuration.
     */
    fun init(context: Context, config: ManagerConfig) {
        val manager = config.stackManager
        // The cast assumes the application context is an Application, and the stack manager keeps
        // that instead of the Context passed in.
        manager.app = context.applicationContext as Application

        manager.app.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks())
        mConfig = config
    }

    private val initialized = AtomicBoolean(false)

    //Router 支持延迟初始化
    fun initRouter() {
        // getAndSet lets only the first call continue. The flag stays true even when app is null,
        // so a later call does not retry.
        if (initialized.getAndSet(true)) {
            return
        }
        val appContext = app
        if (null != appContext) {
            // the stack manager's application is read here but not used
            platform.app
            // Throws NullPointerException if the AppContext has no application.
            val dgApplication = appContext.application!!
            DGComponent.init(false,
                DGRouterConfig.with(dgApplication)
                    .optimizeInit(true)
                    //自动注册Module
                    .autoRegisterModule(true)
                    //Module变动提示的延迟时间
                    .notifyModuleChangedDelayTime(3000)
                    //设置app默认scheme
                    .defaultScheme(AppUtils.getStringConfig("DG_APP_SCHEME"))
                    .build()
            )
        }
    }

    /*
     * Lifecycle callbacks that keep the activity stack and the app status up to date.
     */
    class ActivityLifecycleCallbacks : LifecycleCallbacksAdapter() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            platform.addActivity(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            platform.removeActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            // Only a StatusTrackerImpl is updated here; any other StatusSource gets no start or
            // stop events from these callbacks.
            if (status is StatusTrackerImpl) {
                val tracker = status as StatusTrackerImpl
                tracker.scopeStack.push(tracker.identityKey(activity))
                // Size 1 means this is the only started activity. For example, A starts (size 1,
                // active set, listeners notified), then B starts (size 2, nothing sent).
                if (tracker.scopeStack.size == 1) {
                    tracker.active = true

                    for (listener in tracker.addListeners) {
                        listener?.onStatusChange()
                    }
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (status is StatusTrackerImpl) {
                val tracker = status as StatusTrackerImpl
                tracker.scopeStack.remove(tracker.identityKey(activity))

                // Continuing the example, A stops and leaves size 1, then B stops and empties the
                // stack. Active turns false and listeners hear once more; null entries in
                // addListeners are skipped.
                if (tracker.scopeStack.isEmpty()) {
                    tracker.active = false

                    for (listener in tracker.addListeners) {
                        listener?.onStatusChange()
                    }
                }
            }

        }
    }

}
