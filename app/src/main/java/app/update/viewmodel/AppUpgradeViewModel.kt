/*
 * Shows the upgrade dialog for a server version. showUpgradeDialog returns early when the app is
 * inactive, when there is no update url and no usable market, or when the same version's dialog is
 * already added; otherwise it fills in an UpdateDialog and commits it. After a show attempt it
 * updates the tip count and time in AppPreference, which UpgradeCallback reads for rate limiting.
 */
package app.update.viewmodel

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.device.ScreenUtils
import android.text.TextUtils
import app.log.Logger
import app.core.lib.storage.AppPreference
import app.update.api.UpgradeApiHolder
import app.upgrade.dialog.UpdateDialog
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.module.upgrade.bean.AppVersionBean

class AppUpgradeViewModel {

    val upgradeApiHolder: UpgradeApiHolder by lazy { UpgradeApiHolder() }

    /**
     * Last version passed to showUpgradeDialog past the early checks. It stops an equal version
     * from being shown twice, and UpgradeCallback reads it to detect a changed server result.
     */
    var currentVersion: AppVersionBean? = null

    var lastTipTime: Long? = null

    fun showUpgradeDialog(version: AppVersionBean, activity: FragmentActivity) {
        if (FrameworkFacade.status.isInactive()) {
            Logger.log("AppUpgradeViewModel app在后台，不提示")
            return
        }
        // An empty url is accepted only when the version updates through a market with at least
        // one entry; the next two checks return otherwise.
        val url = version.getUpdateUrl()
        if (url.isNullOrEmpty() && !version.isUpdateInMarket()) {
            Logger.log("AppUpgradeViewModel 无跳转路径, 不提示")
            return
        }
        if (url.isNullOrEmpty() && version.isUpdateInMarket()) {
            val marketList = version.getMarketList()
            if (marketList.isNullOrEmpty()) {
                Logger.log("AppUpgradeViewModel 无跳转路径, 无可用市场，不跳转")
                return
            }
        }
        // An added dialog for an equal version (AppVersionBean equals) is left alone, and a dialog
        // bound to another activity is replaced by a new instance.
        var dialog = activity.supportFragmentManager.findFragmentByTag(UPDATE_DIALOG_FRAGMENT_TAG) as UpdateDialog?
        if (dialog != null && dialog.isAdded && currentVersion == version) {
            Logger.log("AppUpgradeViewModel app信息一致，不重复提示")
            return
        }
        if (dialog == null || activity != dialog.context) {
            dialog = UpdateDialog()
        }
        currentVersion = version
        var appIcon: Drawable? = null

        val pkgName = ScreenUtils.getApp().getPackageName()
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                val packageManager = ScreenUtils.getApp().getPackageManager()
                val packageInfo = packageManager.getPackageInfo(pkgName, 0)
                if (packageInfo != null) {
                    appIcon = packageInfo.applicationInfo?.loadIcon(packageManager)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        // The icon is kept in state and also set on iconView when that view already exists; a
        // failed package lookup leaves it null.
        dialog.state.icon = appIcon
        if (appIcon != null) {
            dialog.iconView?.setImageDrawable(appIcon)
        }
        dialog.setTitle(version.getTitle())
        dialog.setContent(version.getChangelog())
        val forceUpgrade = version.isForceUpgrade()
        // A forced upgrade hides cancel both in state and on any existing button.
        dialog.state.hideCancel = forceUpgrade
        dialog.cancelButton?.setVisibility(if (forceUpgrade) View.GONE else View.VISIBLE)
        dialog.updateClickListener = UpdateClickListener(version, this, activity, url)
        val fm = activity.supportFragmentManager
        try {
            // Sets the flags that show() would set, so the dialog can be added through a plain
            // transaction; any old tagged fragment is removed in the same commit, leaving only
            // one.
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.setAccessible(true)
            dismissedField.set(dialog, false)
            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.setAccessible(true)
            shownByMeField.set(dialog, true)
            val bs = fm.beginTransaction()
            val old = fm.findFragmentByTag(UPDATE_DIALOG_FRAGMENT_TAG)
            if (old != null) {
                bs.remove(old)
            }
            bs.add(0, dialog, UPDATE_DIALOG_FRAGMENT_TAG)
            //绕后台显示异常
            bs.commit()
        } catch (e: Exception) {
            // A reflection or commit failure falls back to the normal show().
            try {
                dialog.show(fm, UPDATE_DIALOG_FRAGMENT_TAG)
            } catch (e2: IllegalStateException) {
                e.message
            }
        }
        // This runs after either show path; the time is in milliseconds.
        val count = AppPreference.getPreferences().getIntOrDefault(UPSDK_UPGRADE_APP_VERSION_TIP_COUNT)
        AppPreference.getPreferences().putInt(UPSDK_UPGRADE_APP_VERSION_TIP_COUNT, count + 1)
        AppPreference.getPreferences().putLong(
            UPSDK_UPGRADE_APP_VERSION_TIP_TIME,
            System.currentTimeMillis()
        )
    }

    companion object {

        private const val UPDATE_DIALOG_FRAGMENT_TAG: String = "UpdateDialogFragment"

        const val UPSDK_UPGRADE_APP_VERSION_TIP_COUNT: String = "upgrade_app_version_tip_count"

        const val UPSDK_UPGRADE_APP_VERSION_TIP_TIME: String = "upgrade_app_version_tip_time"
    }
}
