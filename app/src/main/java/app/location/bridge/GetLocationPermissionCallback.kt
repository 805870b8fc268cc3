/*
 * Handles the permission result for getLocation. On denial it fails the page call at once. On
 * grant it needs an Activity from the source's context and checks whether the GPS or network
 * provider is on. It then fails the call, offers a settings dialog, or starts a single location
 * request whose result LocationResultCallback reports.
 */
package app.location.bridge

import android.content.Context
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.location.model.DGLocationOption
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.module.base.R
import com.tencent.map.geolocation.TencentLocationManager
import app.permission.ActionCallback
import app.util.AppUtils
import app.bridge.BridgeErrorCode
import location.api.LocationFacade
import org.json.JSONObject

class GetLocationPermissionCallback(
    private val function: GetLocationFunction,
    private val source: IBridgeSource,
    private val param: JSONObject,
    private val callback: IJSFunctionCallback
) : ActionCallback {

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        val context = source.context()
        // Privacy consent is set on the location SDK before the location manager is used.
        AppUtils.getActivity(context)?.let { activity ->
            TencentLocationManager.setUserAgreePrivacy(true)
            val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) // GPS定位模式
            val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) // 网络定位模式

            // Either provider is enough; the branch below runs only when both are off.
            if (!(gps || network)) {
                // optBoolean gives false for a missing key, so a page that does not ask for the
                // settings dialog gets a plain failure.
                if (!param.optBoolean("showOpenSetting")) {
                    callback.onFail(BridgeErrorCode.PERMISSION_DENIED.errCode, "已授权但未开启定位功能")
                } else {
                    DGDialogFragment.create()
                        .setContent(R.string.common_permission_location_format)
                        .setAutoDismiss(true)
                        .setNegativeButton(R.string.common_permission_cancel, ContextCompat.getColor(context, R.color.colorGray), LocationDeniedListener(callback))
                        .setPositiveButton(R.string.common_permission_setting, LocationSettingsDialogListener(callback, context))
                        .build()
                        .showDialog(activity, "showLocationDeniedPermissions")
                }
            } else {
                // One-shot request. The page's type is passed as the coordinate type and is an
                // empty string when omitted.
                val locationRequest = DGLocationOption.Builder()
                    .setOnceTask(true).setInterval(5000).setSetCoorType(param.optString("type")).build()
                LocationFacade.InstanceHolder.INSTANCE.requestLocation(locationRequest, LocationResultCallback(callback))
            }
        }
    }

    /**
     * The never flag is ignored; both cases report the same error.
     */
    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        callback.onFail(BridgeErrorCode.PERMISSION_DENIED.errCode, BridgeErrorCode.PERMISSION_DENIED.errMsg)
    }
}
