package app.bridge.uikit

import android.view.View
import com.bratetia.bridge.api.IJSFunctionCallback
import org.json.JSONObject

/**
 * Replies to showImageModal when the dialog is closed with its close button: {"type": "close"}.
 */
class CloseClickListener(private val callback: IJSFunctionCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.onSuccess(JSONObject().put("type", "close"))
    }
}
