/*
 * Declares the JavaScript event "onFileProgress", whose payload is a JSONObject.
 */
package app.bridge.media.functions

import com.bratetia.bridge.api.JSEventFunction
import org.json.JSONObject

class FileProgressEvent : JSEventFunction<JSONObject>() {
    override fun funcName(): String {
        return "onFileProgress"
    }
}
