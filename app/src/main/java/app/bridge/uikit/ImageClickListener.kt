package app.bridge.uikit

import android.view.View
import com.bratetia.bridge.api.IJSFunctionCallback
import org.json.JSONObject

/**
 * Replies to showImageModal when the image is tapped: {"type": "image"}.
 */
class ImageClickListener(private val callback: IJSFunctionCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.onSuccess(JSONObject().put("type", "image"))
    }
}
