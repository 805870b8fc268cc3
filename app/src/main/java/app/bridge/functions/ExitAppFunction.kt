/*
 * Lets JavaScript call appExit, which asks AppUtils to exit the app and then always reports
 * success, with no failure path.
 */
package app.bridge.functions

import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

class ExitAppFunction : BaseJSFunction<JSONObject>() {
	override fun run(source: IBridgeSource, param: JSONObject?): JSFunctionResp {
		// A null param makes this cast throw before exitApp is reached.
		val jsonObject: JSONObject = param as JSONObject

		AppUtils.exitApp()

		return JSFunctionResp.success()
	}

	override fun funcName(): String = "appExit"
}
