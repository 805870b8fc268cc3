/*
 * Shows an in-app notification banner pinned to the top of the screen and can also vibrate the
 * device. A random UUID tag links the float window to its view. The tag is passed both to
 * EasyFloat.setTag and to FloatMessageViewInvoker, which stores it on the view so
 * FloatMessageClickListener can dismiss that same window. Success is returned once show has been
 * called, and the banner closes after the duration or when clicked.
 */
package app.bridge.uikit

import android.content.Context
import android.os.Vibrator
import app.bridge.function.BaseJSFunction
import app.device.ScreenUtils
import app.device.TextUtils2
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.dgxqb.R
import com.bratetia.library.uikit.easyfloat.EasyFloat
import com.bratetia.library.uikit.easyfloat.enums.SidePattern
import org.json.JSONObject
import java.util.UUID

class AddNotificationMessageFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        // The default of -1 means no vibration, because the vibration block below runs only for
        // values of 0 or more.
        val impactFeedback = param.optInt("impactFeedback", -1)
        // This is in seconds and is turned into milliseconds below, so the default 5 gives a 5000
        // ms auto-dismiss.
        val duration = param.optInt("duration",5)
        val tag = UUID.randomUUID().toString()

        EasyFloat.with(source.context())
            // 设置浮窗xml布局文件
            .setLayout(R.layout.uikit_view_float_message, FloatMessageViewInvoker(tag, this, param))
            .setMatchParent(widthMatch = true, heightMatch = false)
            .setSidePattern(SidePattern.MSG_TOP)
            .setImmersionStatusBar(true)
            .setAutoDismissDuration(duration * 1000L)
            .setDragEnable(true)
            .setTag(tag)
            .show()
        if (impactFeedback >= 0) {
            // The values 0, 1 and 2 map to 25, 50 and 75 ms. Any other non-negative value, such as
            // 3, keeps this 50 ms default.
            var vibrateTime  = 50L
            when (impactFeedback) {
                0 -> {
                    vibrateTime = 25L
                }
                1 -> {
                    vibrateTime = 50L
                }
                2 -> {
                    vibrateTime = 75L
                }
            }
            // The Vibrator is cached in a shared static field and is fetched from the application
            // context only while that field is null. If the lookup yields null, no vibration
            // happens.
            if (TextUtils2.vibrator == null) {
                TextUtils2.vibrator = ScreenUtils.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            }
            TextUtils2.vibrator?.vibrate(vibrateTime)
        }
        return JSFunctionResp.success()
    }

    override fun funcName() = "addNotificationMessage"
}
