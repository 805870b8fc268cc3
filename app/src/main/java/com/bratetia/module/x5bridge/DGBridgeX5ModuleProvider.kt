/*
 * Sets up the X5 web engine 500 ms after main-process start, and only when WebViewUtils reports
 * that X5 is in use; the X5 HTTP bridge then gets the OkHttp client from DGOkHttpManager. Setup
 * applies TBS settings, allows downloads without Wi-Fi and starts the environment with a callback
 * that only logs progress.
 */
package com.bratetia.module.x5bridge

import android.app.Application
import android.content.Context
import android.os.Build

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.network.DGOkHttpManager
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView

import app.device.ScreenUtils
import app.log.Logger
import app.util.AppUtils
import app.common.library.webview.x5.X5HttpBridge
import app.bridge.WebViewUtils

@ModuleAppAnno
class DGBridgeX5ModuleProvider : BaseModuleProvider() {

    private fun initX5WebView(context: Context) {
        // On Android 9 and later, processes cannot share a WebView data directory, so a non-main
        // process gets a suffix built from its process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ScreenUtils.isMainProcess()) {
            WebView.setDataDirectorySuffix(ScreenUtils.getProcessName())
        }

        val tbsSettingsMap = mapOf(Pair("use_speedy_classloader", true), Pair("use_dexloader_service", true))
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.initTbsSettings(tbsSettingsMap)
        QbSdk.initX5Environment(context, TbsInitCallback())
    }

    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        AppUtils.runDelayed(500) {
            if (WebViewUtils.isUseX5WebKit()) {
                initX5WebView(app)
                X5HttpBridge.setHttpClient(DGOkHttpManager.bridgeOkHttpClient())
            }
        }

    }

    override fun onDestroy() {
    }

    class TbsInitCallback : QbSdk.PreInitCallback {
        override fun onCoreInitFinished() {
            Logger.log("---->TBS onCoreInitFinished")
        }

        override fun onViewInitFinished(isFinished: Boolean) {
            Logger.log("---->TBS onViewInitFinished${isFinished}")
        }
    }

}
