/*
 * Serves the JS "getSessionGlobalData" call by reading session data from
 * CacheManager.globalStorage(), either app-wide or scoped to the calling page. The stored string
 * is converted by the shared response converter and returned with its key in BridgeStorageResp. A
 * missing or empty value is reported as DATA_DOES_NOT_EXIST.
 */
package app.bridge.cache

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.page.PageContext
import app.json.convert.CompositeConverterFactory
import app.storage.CacheManager
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.module.bridge.bean.BridgeStorageReq
import com.bratetia.module.bridge.bean.BridgeStorageResp

/**
 * 获取session缓存数据
 * 缓存范围：app级、页面级
 */
class GetSessionGlobalDataFunction : BaseJSFunction<BridgeStorageReq>() {

    override fun funcName(): String {
        return "getSessionGlobalData"
    }

    override fun run(source: IBridgeSource, param: BridgeStorageReq?): JSFunctionResp {
        val req = param as BridgeStorageReq
        if (req.key.isNullOrEmpty()) {
            return JSFunctionResp.fail(BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode, "key 不可为空")
        }
        val data: String?
        if (req.open) {
            data = CacheManager.globalStorage().getSessionData(req.key)?.value
        } else {
            val pageInfo = (source as PageContext).pageConfig().pageInfo
            // pageUrl is used when pageHost is null or empty.
            val host = if (pageInfo.pageHost.isNullOrEmpty()) pageInfo.pageUrl else pageInfo.pageHost
            data = CacheManager.globalStorage().getSessionPageData(req.key, host, req.source)?.value
        }

        val converter = CompositeConverterFactory.Holder.INSTANCE.responseConverter<Any>(Any::class.java)
        // The converted value is used when a converter exists and returns non-null; otherwise the
        // raw string is passed through.
        val convertValue = converter?.convert(data) ?: data

        // Failure is decided on the raw string, not the converted value.
        return if (data.isNullOrEmpty()) {
            JSFunctionResp.fail(
                BridgeErrorCode.DATA_DOES_NOT_EXIST.errCode,
                BridgeErrorCode.DATA_DOES_NOT_EXIST.errMsg
            )
        } else {
            JSFunctionResp.success(BridgeStorageResp(req.key, convertValue))
        }
    }

    override fun run(source: IBridgeSource, param: BridgeStorageReq?, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

}
