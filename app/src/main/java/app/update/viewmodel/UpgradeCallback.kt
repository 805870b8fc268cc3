/*
 * Handles the server's version-check result and decides whether to prompt for an upgrade. A result
 * that differs from the view model's currentVersion is handed to VersionSaver on the main thread.
 * The code then stops if the update time is still in the future, and compares the server's dotted
 * version with the installed version name. If the server version is newer and upgrades are not
 * disabled, a forced upgrade goes straight to showUpgradeDialog. An optional upgrade is first
 * rate-limited using the tip count and time that showUpgradeDialog stores.
 */
package app.update.viewmodel

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.log.Logger
import app.core.lib.storage.AppPreference
import app.util.AppUtils
import com.bratetia.module.network.biz.BizCallback
import com.bratetia.module.upgrade.bean.AppVersionBean

/**
 * The activity must be a FragmentActivity, because onSuccess casts it whenever the result is
 * non-null.
 */
class UpgradeCallback(
    private val viewModel: AppUpgradeViewModel,
    private val activity: Activity
) :
    BizCallback<AppVersionBean>() {

    override fun onSuccess(result: AppVersionBean?) {
        val serverVersion = result as AppVersionBean?
        if ((viewModel.currentVersion == null || serverVersion != viewModel.currentVersion)) {
            AppUtils.runOnMainThread(VersionSaver(serverVersion))
        }

        if (serverVersion != null) {
            val fragmentActivity: FragmentActivity = activity as FragmentActivity

            //升级时间没到，就不执行了
            if (serverVersion.getUpdateTime() > 0 && serverVersion.getUpdateTime() > System.currentTimeMillis() / 1000) {
                Logger.log("AppUpgradeViewModel 还未到提醒升级的时间")
                return
            }

            val cloudVersion: String? = serverVersion.getVersion()

            val localVersion: String? = AppUtils.getVersionName()
            var hasNewVersion = false
            // Segments compare as integers, and a missing segment counts as 0. For example, 1.10
            // against 1.9.3 is newer at the second segment, while 2.0 against 2.0.0 is equal.
            if (!cloudVersion.isNullOrEmpty() && !localVersion.isNullOrEmpty()) {
                // A non-numeric segment throws from toInt, and the exception is swallowed; this
                // leaves hasNewVersion false, as does an empty cloud or local version.
                try {
                    val cloudVersions: Array<String> =
                        cloudVersion.split("\\.".toRegex()).toTypedArray()
                    val localVersions: Array<String> =
                        localVersion.split("\\.".toRegex()).toTypedArray()
                    val cloudVersionsLen: Int = cloudVersions.size
                    val localVersionsLen: Int = localVersions.size
                    val cycles: Int =
                        if ((cloudVersionsLen < localVersionsLen)
                        ) localVersionsLen
                        else cloudVersionsLen
                    if (cycles > 0) {
                        run {
                            var i = 0
                            while (true) {
                                var cloudItem: Int = 0
                                var localItem: Int = 0

                                if (i < cloudVersionsLen) {
                                    cloudItem = cloudVersions[i].toInt()
                                } else {
                                    cloudItem = 0
                                }

                                if (i < localVersionsLen) {
                                    localItem = localVersions[i].toInt()
                                } else {
                                    localItem = 0
                                }


                                // The first differing segment decides the result; equal versions
                                // run through all cycles and stay false.
                                if (cloudItem != localItem) {
                                    if (cloudItem > localItem) {
                                        hasNewVersion = true
                                    }
                                    break
                                }
                                if (i + 1 >= cycles) {
                                    break
                                }
                                i++
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }
            }

            //有新版本，且不是不升级
            if (hasNewVersion && !serverVersion.isNoneUpgrade()) {
                if (serverVersion.isForceUpgrade()) {
                    //强制升级
                    Logger.log("AppUpgradeViewModel 强制升级")
                    viewModel.showUpgradeDialog(serverVersion, fragmentActivity)
                } else {
                    //非强制升级
                    val currentTimeMillis = System.currentTimeMillis()
                    // These are the values written by showUpgradeDialog. The shown code only ever
                    // increments the count, so it keeps counting across versions.
                    val tipCount: Int = AppPreference.getPreferences().getIntOrDefault(
                        AppUpgradeViewModel.Companion.UPSDK_UPGRADE_APP_VERSION_TIP_COUNT
                    )
                    val tipTime: Long = AppPreference.getPreferences().getLong(
                        AppUpgradeViewModel.Companion.UPSDK_UPGRADE_APP_VERSION_TIP_TIME,
                        0L
                    )

                    // The tip is suppressed if the last one was less than interval seconds ago
                    // (interval 3600 with a tip 20 minutes ago), or if times is at least 1 and
                    // already reached (times 3, count 3). A times value of 0 turns off the count
                    // limit.
                    if ((tipTime > 0 && currentTimeMillis - tipTime < serverVersion.getInterval() * 1000L)
                        || (1 <= serverVersion.getTimes()) && (serverVersion.getTimes() <= tipCount)
                    ) {
                        //app频率控制，不提示
                        Logger.log("AppUpgradeViewModel APP频率控制不需要提示升级")
                        return
                    }
                    viewModel.showUpgradeDialog(serverVersion, fragmentActivity)
                }
            } else {
                Logger.log("AppUpgradeViewModel APP不需要提示升级")
            }
        }
    }
}
