/*
 * Bridge function that asks for fine and coarse location permission, then hands the page's
 * parameters and callback to GetLocationPermissionCallback, which does the location work.
 */
package app.location.bridge

import android.Manifest
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import app.bridge.function.BaseJSFunction
import app.permission.PermissionRequest2
import org.json.JSONObject

class GetLocationFunction : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, param: JSONObject, callback: IJSFunctionCallback) {
        val context = source.context()
        val permissionRequest = PermissionRequest2(context)
        permissionRequest.addPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        permissionRequest.request(GetLocationPermissionCallback(this, source, param, callback))
    }

    /**
     * Name under which the bridge looks up this function.
     */
    override fun funcName(): String {
        return "getLocation"
    }
}
