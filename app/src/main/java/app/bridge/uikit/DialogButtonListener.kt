package app.bridge.uikit

import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.uikit.dialog.DGDialogConfig
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.dialog.IDGDialogControlListener
import org.json.JSONObject

/**
 * Replies to showModal with the tapped button: its id, text and index among the buttons.
 */
class DialogButtonListener(private val callback: IJSFunctionCallback) : IDGDialogControlListener {
    override fun onClick(which: Int, button: DGDialogConfig.Button, dialog: DGDialogFragment) {
        callback.onSuccess(
            JSONObject().put("id", button.id).put("text", button.text).put("index", which)
        )
    }
}
