/*
 * Lets JavaScript call appEnterBackground, which sends the app to the background by launching the
 * home screen. It returns success only if AppUtils starts the home intent, and otherwise returns
 * an inner-error failure.
 */
package app.bridge.functions

import android.content.Intent
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

class EnterBackgroundFunction : BaseJSFunction<JSONObject>() {
	override fun run(source: IBridgeSource, param: JSONObject?): JSFunctionResp {
		// A null param makes this non-null cast throw before any intent is built.
		val jsonObject: JSONObject = param as JSONObject

		val intent = Intent(Intent.ACTION_MAIN)
			.apply {
				addCategory(Intent.CATEGORY_HOME)
				// Assigning flags replaces any earlier flags, so the intent carries only NEW_TASK.
				flags = Intent.FLAG_ACTIVITY_NEW_TASK
			}

		return if (AppUtils.startActivitySafely(intent)) {
			JSFunctionResp.success()
		} else {
			JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "回到首页失败")
		}
	}

	override fun funcName(): String = "appEnterBackground"
}
