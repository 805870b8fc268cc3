/*
 * Reads one value from the "dg_share_data_file" storage, which SetAppGroupDataFunction writes, and
 * returns it to JS as {key: value}, turning stored JSON text back into an object or array.
 */
package app.bridge.cache

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.ext.getStringOrDefault
import app.storage.CacheManager
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONArray
import org.json.JSONObject

/**
 * 同步获取App共享的数据
 */
class GetAppGroupDataFunction : BaseJSFunction<JSONObject>() {

    override fun funcName(): String {
        return "getAppGroupData"
    }


    override fun run(source: IBridgeSource, param: JSONObject?): JSFunctionResp {
        val paramJSON = param as JSONObject
        // isNull is true both when "key" is absent and when it is JSON null; param itself must be
        // non-null or the cast above throws.
        if (paramJSON.isNull("key")) {
            return JSFunctionResp.fail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "key 不可为空")
        }
        val key = paramJSON.optString("key")
        val cacheValue = CacheManager
            .getStorage("dg_share_data_file")
            .getStringOrDefault(key) ?: ""

        // Parsing tries an object, then an array, then keeps the raw string: "[1,2]" becomes a
        // JSONArray, "abc" stays "abc", and a missing value ends up as "".
        val cacheObject: Any = try {
            JSONObject(cacheValue)
        } catch (e: Exception) {
            null
        } ?: try {
            JSONArray(cacheValue)
        } catch (e: Exception) {
            null
        } ?: cacheValue
        return JSFunctionResp.success(
            JSONObject().also { it.put(key, cacheObject) }
        )
    }

}
