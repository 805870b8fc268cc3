/*
 * Continues image saving once a permission request finishes. On denial it calls
 * ImageBridgeHandler.saveImages with no coordinates, so no GPS EXIF tags are written. On grant it
 * asks LocationFacade for a location and passes every saved argument to ImageLocationCallback.
 */
package app.bridge.media.functions

import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.location.model.DGLocationOption
import com.bratetia.module.media.bean.BridgeImageReq
import app.permission.ActionCallback
import location.api.LocationFacade

/**
 * 权限处理回调
 */
class PermissionResultHandler(
    val chooser: ImageBridgeHandler,
    val source: IBridgeSource,
    val req: BridgeImageReq,
    val filePaths: MutableList<String>,
    val originalPaths: MutableMap<String, String>,
    val callback: IJSFunctionCallback
) : ActionCallback {
    override fun onDenied(
        permissions: MutableList<String>?,
        all: Boolean
    ) {
        // The coordinate arguments are omitted, so they take their null defaults, and the JWT
        // built inside has no position.
        chooser.saveImages(
            source,
            req,
            filePaths,
            originalPaths,
            callback
        )
    }

    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
        val locationFacade = LocationFacade.InstanceHolder.INSTANCE
        // This requests a single one-shot fix in WGS84 coordinates, the datum EXIF GPS tags
        // normally use.
        val locationOption =
            DGLocationOption.Builder().setSetCoorType("wgs84").setOnceTask(true).build()
        locationFacade.requestLocation(
            locationOption,
            ImageLocationCallback(
                chooser,
                source,
                req,
                filePaths,
                originalPaths,
                callback
            )
        )
    }
}
