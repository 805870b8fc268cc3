/*
 * Implements the "scanCode" bridge call, which reads the scan options from the JSON parameter and
 * writes them into the shared ScanConfig singleton. It then stores a ScanResultAdapter in the
 * static ScanConfig.resultListener and starts DGScanKitActivity from the caller's activity. Scan
 * outcomes reach the JS callback through that listener (useCallback is set) rather than through an
 * activity result. Because the config and the listener are shared, each call replaces the settings
 * and the listener of the one before.
 */
package app.bridge.media.functions

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import app.scan.ui.ScanConfig
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.scan.DGScanKitActivity
import org.json.JSONObject
import java.lang.ref.WeakReference

class ScanCodeFunction : BaseJSFunction<JSONObject>() {
    override fun run(
        source: IBridgeSource,
        param: JSONObject,
        callback: IJSFunctionCallback
    ) {
        val hideAlbumButton = param.optBoolean("onlyFromCamera")
        val currentActivity: Activity? = AppUtils.getActivity(source.context())
        val scanType = param.optString("scanType")
        val barScan = scanType!!.contains("barCode")
        val qrScan = scanType.contains("qrCode")
        val activityReference = WeakReference<Activity?>(currentActivity)
        val fragmentReference = WeakReference<Fragment?>(null)
        val scanConfig: ScanConfig = ScanConfig.Holder.instance
        // The first three assignments are overwritten below, so the effective values are: flash =
        // !onlyFromCamera, multiScan = scanType contains "barCode", gallery = scanType contains
        // "qrCode"; e.g. "qrCode,barCode" enables both, "" neither.
        scanConfig.apply {
            flashAvailable = true;
            galleryEnabled = true;
            multiScan = true;
            finishAfterScan = true;
            flashAvailable = !hideAlbumButton;
            multiScan = barScan;
            galleryEnabled = qrScan;
        }
        val resultListener = ScanResultAdapter(callback)
        val activity = activityReference.get()
        // With no resolvable activity nothing is launched and the callback is never invoked.
        if (activity != null) {
            ScanConfig.resultListener = WeakReference(resultListener).get();
            scanConfig.useCallback = true
            val intent = Intent(
                activity, DGScanKitActivity::class.java
            );
            val fragment: Fragment? = fragmentReference.get()
            if (fragment != null) {
                fragment.startActivityForResult(intent, 0);
            } else {
                activity.startActivityForResult(intent, 0)
            }
        }
    }

    override fun funcName(): String {
        return "scanCode"
    }
}
