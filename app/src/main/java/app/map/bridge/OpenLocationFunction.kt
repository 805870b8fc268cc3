/*
 * Bridge function that requests fine and coarse location permission, then hands the page's
 * parameters and callback to OpenLocationPermissionCallback, which opens the map page once access
 * is granted.
 */
package app.map.bridge

import android.Manifest
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import app.bridge.function.BaseJSFunction
import app.permission.PermissionRequest2
import org.json.JSONObject

class OpenLocationFunction : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, param: JSONObject, callback: IJSFunctionCallback) {
        val context = source.context()

        val permissionRequest = PermissionRequest2(context)
        permissionRequest.addPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        permissionRequest.request(OpenLocationPermissionCallback(param, source, callback))
    }

    /**
     * Name the bridge uses to look up this function.
     */
    override fun funcName(): String {
        return "openLocation"
    }
}
