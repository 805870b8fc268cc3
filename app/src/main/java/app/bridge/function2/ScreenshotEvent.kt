/*
 * Turns screenshot detection into the "onScreenshot" page event. The first run registers a
 * lifecycle callback on the source's UI controller. It also creates a ScreenshotDetector whose
 * listener is a ScreenshotNotifier for that source, and later runs reuse both. The callback
 * registers the detector again on resume, unregisters it on stop and drops it on destroy, so a run
 * after destroy builds a new detector.
 */
package app.bridge.function2

import app.camera.ScreenshotDetector
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback
import com.bratetia.bridge.api.JSEventFunction
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

class ScreenshotEvent : JSEventFunction<JSONObject>() {
    private var screenshotHelper: ScreenshotDetector? = null
    private var lifecycleCallback: IBridgeSourceLifecycleCallback? = null
    override fun funcName(): String {
        return "onScreenshot"
    }

    override fun run(source: IBridgeSource, param: Event<JSONObject>): JSFunctionResp {
        // The callback is registered only once per instance, so later runs with a different source
        // add no further callback.
        if (lifecycleCallback == null) {
            val callback = object : IBridgeSourceLifecycleCallback.Impl() {
                override fun onDestroy(source: IBridgeSource) {
                    super.onDestroy(source)
                    // Clearing the field makes the next run create and register a fresh detector.
                    screenshotHelper = null
                }

                override fun onResume(source: IBridgeSource, async: Any?) {
                    super.onResume(source, async)
                    screenshotHelper?.register()
                }

                override fun onStop(source: IBridgeSource) {
                    super.onStop(source)
                    screenshotHelper?.unregister()
                }

            }
            lifecycleCallback = callback
            source.uiController().registerSourceLifecycleCallback(callback)
        }
        // The detector is registered right away, because no onResume may come before the page
        // expects events.
        if (screenshotHelper == null) {
            val screenshotDetector = ScreenshotDetector(source.context())
            screenshotDetector.listener = ScreenshotNotifier(source)
            screenshotDetector.register()
            screenshotHelper = screenshotDetector
        }
        return super.run(source, param)
    }
}
