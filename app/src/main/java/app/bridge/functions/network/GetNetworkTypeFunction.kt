/*
 * Maps the current connection that NetworkUtils reports to a lowercase name under "networkType".
 * Ethernet, Wi-Fi, 2G through 5G and no connection each get their own name. Any other value,
 * including NETWORK_UNKNOWN, yields "unknown". The result is returned synchronously through the
 * single-result run.
 */
package app.bridge.functions.network

import app.bridge.function.BaseJSFunction
import com.blankj.utilcode.util.NetworkUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

class GetNetworkTypeFunction : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val networkType = when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_ETHERNET -> {
                "ethernet"
            }

            NetworkUtils.NetworkType.NETWORK_WIFI -> {
                "wifi"
            }

            NetworkUtils.NetworkType.NETWORK_5G -> {
                "5g"
            }

            NetworkUtils.NetworkType.NETWORK_4G -> {
                "4g"
            }

            NetworkUtils.NetworkType.NETWORK_3G -> {
                "3g"
            }

            NetworkUtils.NetworkType.NETWORK_2G -> {
                "2g"
            }

            NetworkUtils.NetworkType.NETWORK_NO -> {
                "none"
            }

            else -> {
                "unknown"
            }
        }
        val resp = JSONObject().put("networkType", networkType)
        return JSFunctionResp.success(resp)
    }

    /**
     * Adds nothing; the callback form behaves exactly as BaseJSFunction's does.
     */
    override fun run(source: IBridgeSource, param: JSONObject, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

    override fun funcName(): String {
        return "getNetworkType"
    }

}
