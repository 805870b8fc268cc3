/*
 * Opens the map page for a place sent by the page. On grant it copies the address, coordinates and
 * scale, plus an optional name and type, into a MapNavigateBean. It then routes to the map
 * module's activity_map_tx path with that bean. Denial fails the call.
 */
package app.map.bridge

import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.map.bean.MapNavigateBean
import app.permission.ActionCallback
import app.bridge.BridgeErrorCode
import org.json.JSONObject

class OpenLocationPermissionCallback(
    private val param: JSONObject,
    private val source: IBridgeSource,
    private val callback: IJSFunctionCallback
) : ActionCallback {
    override fun onGranted(permissions: MutableList<String>, all: Boolean) {

        // Missing keys fall back to JSONObject defaults: an empty address, NaN coordinates and a
        // scale of 0.
        val mapNavigateBean = MapNavigateBean().apply {
            this.address = param.optString("address") //地址描述信息
            this.latitude = param.optDouble("latitude") //纬度
            this.longitude = param.optDouble("longitude") //经度
            this.scale = param.optInt("scale")  //缩放比例
        }

        // optString returns an empty string for a missing key. So name and type are set only when
        // the page sends a non-empty value; otherwise the bean keeps its own defaults.
        param.optString("name").let { name ->
            if (!name.isNullOrEmpty()) {
                mapNavigateBean.name = param.optString("name")
            }
        }

        param.optString("type").let { type ->
            if (!type.isNullOrEmpty()) {
                mapNavigateBean.type = param.optString("type") // 该参数不一定有
            }
        }

        DGRouter.with(source.context()).host(PageKey.Map.module).path("activity_map_tx")
            .putParcelable("map_navigate_data", mapNavigateBean).forward(NavigateCallback(callback))

    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        callback.onFail(BridgeErrorCode.PERMISSION_DENIED.errCode, BridgeErrorCode.PERMISSION_DENIED.errMsg)
    }

    class NavigateCallback(private val callback: IJSFunctionCallback) : Callback {
        /**
         * Only a successful route is reported back to the page; the other router outcomes do
         * nothing.
         */
        override fun onSuccess(result: RouterResult) {
            callback.onSuccess()
        }

        override fun onError(result: RouterErrorResult) {}

        override fun onCancel(request: RouterRequest?) {}

        override fun onEvent(request: RouterResult?, error: RouterErrorResult?) {}
    }

}
