/*
 * On main-process start, creates one AppUpgradeViewModel and registers an activity lifecycle
 * listener that checks the app version through the upgrade service. Resumes are throttled through
 * the view model's lastTipTime, and only a BridgeHomePageActivity resume makes the network call.
 * The response goes to an UpgradeCallback that holds the view model and that activity.
 */
package com.bratetia.module.upgrade

import android.app.Activity
import android.app.Application

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.bridge.view.BridgeHomePageActivity
import com.bratetia.module.upgrade.bean.AppVersionBean

import app.device.ScreenUtils
import app.lifecycle.tracking.LifecycleCallbacksAdapter
import app.log.Logger
import app.storage.CacheManager
import app.update.viewmodel.AppUpgradeViewModel
import app.update.viewmodel.UpgradeCallback

@ModuleAppAnno
class DGUpgradeModuleProvider : BaseModuleProvider() {

    private var appUpgradeViewModel: AppUpgradeViewModel? = null

    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        Logger.log("DGUpgradeModuleProvider:${this::class.java.simpleName}")
        appUpgradeViewModel = AppUpgradeViewModel()
        app.registerActivityLifecycleCallbacks(object : LifecycleCallbacksAdapter() {
            override fun onActivityDestroyed(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                val viewModel = appUpgradeViewModel ?: return
                // Skip if the last check was less than two minutes ago
                val lastTipTime = viewModel.lastTipTime
                // Example: with the last stamp at 1,000,000 ms and a resume at 1,090,000 ms, the
                // difference is 90,000, which is under 120,000, so the method returns; a null
                // stamp always passes.
                if (lastTipTime != null && System.currentTimeMillis() - lastTipTime < 120000L) {
                    return
                }

                // The stamp is set on every resume that passes the throttle, not only on the home
                // page, so resuming another screen also delays the next check.
                viewModel.lastTipTime = System.currentTimeMillis()
                if (activity is BridgeHomePageActivity) {
                    // Falls back to the cached object under upgrade_app_version_info and stores
                    // the result on the view model, so a non-null version is reused later.
                    val versionBean = viewModel.currentVersion
                        ?: CacheManager.getObject(ScreenUtils.getContext(), "upgrade_app_version_info", AppVersionBean::class.java)
                    viewModel.currentVersion = versionBean
                    Logger.log("AppUpgradeViewModel checkServiceAppVersion:$versionBean")
                    val apiHolder = viewModel.upgradeApiHolder
                    val callback = UpgradeCallback(viewModel, activity)
                    // An exception thrown while building or enqueuing the call is swallowed, and
                    // the stamp stays set until the next interval.
                    try {
                        apiHolder.appUpgradeService.checkVersion().enqueue(callback)
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    override fun onDestroy() {
    }
}
