/*
 * Fires onPagePause with no event data each time the page pauses. It uses one lifecycle callback,
 * created on the first run and registered on each calling source.
 */
package app.bridge.function.impl;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.bridge.api.JSFunctionResp;

import org.json.JSONObject;

public class OnPagePauseFunction extends JSEventFunction<JSONObject> {
    public IBridgeSourceLifecycleCallback lifecycleCallback;

    @Override
    public String funcName() {
        return "onPagePause";
    }

    @Override
    public JSFunctionResp run(IBridgeSource iBridgeSource, Event<JSONObject> event) {
        if (lifecycleCallback == null) {
            lifecycleCallback = new IBridgeSourceLifecycleCallback.Impl() {
                @Override
                public void onPause(IBridgeSource source) {
                    // Fires on the source captured when the callback was built, not on the source
                    // passed into onPause.
                    iBridgeSource.eventController().fireEvent(iBridgeSource, "onPagePause", null, true);
                }
            };
        }
        iBridgeSource.uiController().registerSourceLifecycleCallback(lifecycleCallback);
        return super.run(iBridgeSource, event);
    }
}
