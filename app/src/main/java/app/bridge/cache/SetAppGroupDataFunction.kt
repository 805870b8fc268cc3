/*
 * Stores a key/value pair in "dg_share_data_file", the storage GetAppGroupDataFunction reads, and
 * announces the change on the "bridge_app_shared_data_change" bus as Pair(key, data).
 */
package app.bridge.cache

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.storage.CacheManager
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.livebus.LiveEventBus
import org.json.JSONObject

/**
 * 同步存储App共享的数据
 */
class SetAppGroupDataFunction : BaseJSFunction<JSONObject>() {

    override fun funcName(): String {
        return "setAppGroupData"
    }


    override fun run(source: IBridgeSource, param: JSONObject?): JSFunctionResp {
        val paramJSON = param as JSONObject
        if (paramJSON.isNull("key")) {
            return JSFunctionResp.fail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "key 不可为空")
        }
        val key = paramJSON.optString("key")
        // optString yields "" when data is missing, and the JSON text when it is an object or
        // array, which GetAppGroupData later parses back.
        val data = paramJSON.optString("data")
        CacheManager
            .getStorage("dg_share_data_file").put(key, data)
        LiveEventBus.get("bridge_app_shared_data_change").post(Pair(key, data));
        return JSFunctionResp.success()
    }

}
