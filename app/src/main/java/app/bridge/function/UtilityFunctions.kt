/*
 * Supplies seven cache bridge functions: a cache-clear call plus a getter and setter pair for each
 * of three scopes, named app group, local global and session global. The list is built fresh on
 * each functionList call, so the caller may change it freely.
 */
package app.bridge.function

import app.bridge.cache.ClearCacheFunction
import app.bridge.cache.GetAppGroupDataFunction
import app.bridge.cache.GetLocalGlobalDataFunction
import app.bridge.cache.GetSessionGlobalDataFunction
import app.bridge.cache.SetAppGroupDataFunction
import app.bridge.cache.SetLocalGlobalDataFunction
import app.bridge.cache.SetSessionGlobalDataFunction
import com.bratetia.bridge.api.IJSFunction

/***
 * 工具类接口
 */
class UtilityFunctions : BaseFunctionRegister() {
    override fun functionList(): MutableList<IJSFunction<*>> {
        return arrayOf(
            ClearCacheFunction(),
            GetAppGroupDataFunction(),
            GetLocalGlobalDataFunction(),
            GetSessionGlobalDataFunction(),
            SetAppGroupDataFunction(),
            SetLocalGlobalDataFunction(),
            SetSessionGlobalDataFunction()
        ).toMutableList()
    }
}
