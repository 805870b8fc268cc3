/*
 * Serves the JS "setLocalGlobalData" call. It converts the supplied data to a string with the
 * bridge config's JSON converter, then writes it persistently through
 * CacheManager.globalStorage(), either app-wide or scoped to the calling page.
 */
package app.bridge.cache

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.page.PageContext
import app.storage.CacheManager
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.bridge.core.Bridge
import com.bratetia.module.bridge.bean.BridgeStorageReq

/**
 * 设置本地缓存数据
 * 缓存范围：app级、页面级
 */
class SetLocalGlobalDataFunction : BaseJSFunction<BridgeStorageReq>() {

    public override fun funcName(): String {
        return "setLocalGlobalData"
    }

    public override fun run(source: IBridgeSource, param: BridgeStorageReq?): JSFunctionResp {
        val req = param as BridgeStorageReq
        val bridgeConfig = Bridge.getBridgeConfig(source)
        //根据信使配置进行统一转换
        val convertData = bridgeConfig.nextJsonConverter(req.data)
            .convert(req.data) as String
        if (req.key.isNullOrEmpty()) {
            return JSFunctionResp.fail(
                BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode,
                "key 不可为空"
            )
        }
        // When open is set, data is written under the key alone. Otherwise the page host, uid and
        // scope go with it, and the source must be a PageContext.
        if (req.open) {
            CacheManager.globalStorage().setLocalData(
                req.key,
                convertData
            )
        } else {
            val pageInfo = (source as PageContext).pageConfig().pageInfo
            // pageUrl stands in for the host when pageHost is null or empty.
            val host = if (pageInfo.pageHost.isNullOrEmpty()) pageInfo.pageUrl else pageInfo.pageHost
            CacheManager.globalStorage().setLocalPageData(
                req.key,
                convertData, host, req.uid, req.scope
            )
        }
        return JSFunctionResp.success()
    }

    /**
     * Keeps the base callback behaviour unchanged.
     */
    override fun run(source: IBridgeSource, param: BridgeStorageReq?, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

}
