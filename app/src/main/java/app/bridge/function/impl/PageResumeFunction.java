/*
 * Event function that, once subscribed from JS, fires an "onPageResume" event to the page each
 * time the bridge source's UI resumes. The first run creates the lifecycle callback and caches it
 * in a field. Every run registers that callback with the UI controller and returns
 * JSEventFunction's own result.
 */
package app.bridge.function.impl;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceEventController;
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.bridge.api.JSFunctionResp;

import java.util.HashMap;

import org.json.JSONObject;

public class PageResumeFunction extends JSEventFunction<JSONObject> {
    public IBridgeSourceLifecycleCallback lifecycleCallback;

    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, Event<JSONObject> event) {
        if (lifecycleCallback == null) {
            lifecycleCallback = new IBridgeSourceLifecycleCallback.Impl() {
                @Override
                public void onResume(IBridgeSource bs, Object arg) {
                    // The callback uses the bridgeSource captured on its first run, not the bs
                    // argument. A null arg is replaced by an empty map before createMapEventData
                    // wraps it.
                    IBridgeSourceEventController controller = bridgeSource.eventController();
                    controller.fireEvent(
                            bridgeSource,
                            "onPageResume",
                            createMapEventData(arg == null ? new HashMap<>() : arg),
                            true);
                }
            };
        }
        bridgeSource.uiController().registerSourceLifecycleCallback(lifecycleCallback);
        return super.run(bridgeSource, event);
    }

    @Override
    public String funcName() {
        return "onPageResume";
    }
}
