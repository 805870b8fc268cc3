/*
 * Global router interceptor that turns app-scheme URIs with host "scan" into a scanner launch.
 * Other requests pass on unchanged. The scanned code is routed as a new URL carrying the original
 * request's bundle. The outcome of that new route, or a cancel, is reported to the original
 * chain's callback. For scan requests the chain is never continued, so it completes only through
 * those callbacks.
 */
package com.bratetia.module.common.Interceptor

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import app.scan.ui.ScanConfig
import app.scheme.SchemeRouter
import com.bratetia.library.router.annotation.GlobalInterceptorAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterInterceptor
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.support.CallbackAdapter
import com.bratetia.library.scan.DGScanKitActivity
import com.bratetia.library.scan.DGScanner.IScanResultListener
import java.lang.ref.WeakReference

@GlobalInterceptorAnno(priority = 999)
class RouterScanInterceptor : RouterInterceptor {

    /**
     * Holds the activity and chain strongly until the scanner reports back. The result type is
     * ignored, and only the code is used as the next URL.
     */
    class ScanResultListener(
        val activity: Activity,
        val chain: RouterInterceptor.Chain
    ) : IScanResultListener {
        override fun onCancel() {
            chain.callback().onError(Exception("用户取消"))
        }

        override fun onResult(type: String, code: String) {
            DGRouter.with(activity).url(code).putAll(chain.request().bundle).forward(
                ForwardCallback(
                    chain
                )
            )
        }

        /**
         * Passes the forwarded route's success or error to the waiting original chain, after the
         * adapter's own handling.
         */
        class ForwardCallback(val chain: RouterInterceptor.Chain) :
            CallbackAdapter() {
            override fun onSuccess(result: RouterResult) {
                super.onSuccess(result)
                chain.callback().onSuccess(result)
            }

            override fun onError(errorResult: RouterErrorResult) {
                super.onError(errorResult)
                chain.callback().onError(errorResult.error)
            }
        }
    }

    override fun intercept(chain: RouterInterceptor.Chain) {
        val uri = chain.request().uri
        val schemeName = uri.scheme
        val hostName = uri.host
        val routerRequest = chain.request()
        val currentActivity = routerRequest.rawOrTopActivity
        // Without an activity the scanner cannot be started, so the request continues down the
        // chain.
        if (currentActivity == null) {
            chain.proceed(chain.request())
            return
        }

        // Both the scheme and the host are compared ignoring case. A URI with the app's scheme and
        // host SCAN matches, but "https" with host "scan" does not.
        if (SchemeRouter.getAppScheme().equals(schemeName, ignoreCase = true) && "scan".equals(hostName, ignoreCase = true)) {

            val activityRef = WeakReference(currentActivity)
            val fragmentRef = WeakReference<Fragment>(null)

            // Settings are written onto the shared ScanConfig instance, so they remain for later
            // scans.
            val config = ScanConfig.Holder.instance
            config.flashAvailable = true
            config.galleryEnabled = true
            config.multiScan = true
            config.finishAfterScan = true
            config.flashAvailable = true
            config.multiScan = true
            config.galleryEnabled = true

            val listener: IScanResultListener = ScanResultListener(currentActivity, chain)
            val activity: Activity = activityRef.get() ?: return
            // The listener is stored statically on ScanConfig, which is where the scanner's result
            // is delivered.
            ScanConfig.resultListener = WeakReference(listener).get()
            config.useCallback = true
            val intent = Intent(activity, DGScanKitActivity::class.java)
            // fragmentRef always holds null here, so the activity starts the scanner with request
            // code 0.
            fragmentRef.get()?.run { startActivityForResult(intent, 0) } ?:let {
                activity.startActivityForResult(intent, 0)
            }
        } else {
            chain.proceed(chain.request())
        }
    }
}
