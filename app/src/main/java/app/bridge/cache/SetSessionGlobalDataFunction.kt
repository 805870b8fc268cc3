/*
 * Serves the JS "setSessionGlobalData" call, deriving directly from JSFunctionBase rather than
 * BaseJSFunction. It converts the data with the bridge config's JSON converter and stores it as
 * session data, either app-wide or scoped to the calling page.
 */
package app.bridge.cache

import app.bridge.BridgeErrorCode
import app.bridge.page.PageContext
import app.storage.CacheManager
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionBase
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.bridge.core.Bridge
import com.bratetia.module.bridge.bean.BridgeStorageReq

/**
 * 设置session缓存数据
 * 缓存范围：app级、页面级
 */
class SetSessionGlobalDataFunction : JSFunctionBase<BridgeStorageReq>() {

    override fun funcName(): String {
        return "setSessionGlobalData"
    }

    override fun run(source: IBridgeSource, param: BridgeStorageReq?): JSFunctionResp {
        val req = param as BridgeStorageReq
        // Here the key is checked before any conversion, so an empty key fails without touching
        // the converter.
        if (req.key.isNullOrEmpty()) {
            return JSFunctionResp.fail(BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode, "key 不可为空")
        }

        //根据信使配置进行统一转换
        val convertData = Bridge.getBridgeConfig(source).nextJsonConverter(req.data)
            .convert(req.data) as String
        // The app-wide write uses only the key. The page write adds host and scope but no uid, and
        // requires a PageContext source.
        if(req.open){
            CacheManager.globalStorage().setSessionData(req.key, convertData)
        }else{
            val pageInfo = (source as PageContext).pageConfig().pageInfo
            // pageUrl is used when pageHost is null or empty.
            val host = if (pageInfo.pageHost.isNullOrEmpty()) pageInfo.pageUrl else pageInfo.pageHost
            CacheManager.globalStorage()
                .setSessionPageData(req.key, convertData, host, req.scope)
        }
        return JSFunctionResp.success()
    }

    override fun run(source: IBridgeSource, param: BridgeStorageReq?, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

}
