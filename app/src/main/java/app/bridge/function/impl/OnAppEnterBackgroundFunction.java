/*
 * Tells a page when the app moves to the background. On the first run it adds a listener to the
 * shared ActivityLifecycleHub. That listener fires onAppEnterBackground through the source, with
 * isViewAppear true when the backgrounded activity is the source's context. It also builds a
 * lifecycle callback whose onDestroy removes that listener. Each run registers the callback on the
 * calling source and then runs the base event handling.
 */
package app.bridge.function.impl;

import android.app.Activity;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.bridge.api.JSFunctionResp;

import app.device.ActivityLifecycleHub;
import app.device.ActivityLifecycleListener;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class OnAppEnterBackgroundFunction extends JSEventFunction<JSONObject> {
    public ActivityLifecycleListener pageCallback;
    public IBridgeSourceLifecycleCallback lifecycleCallback;

    @Override
    public String funcName() {
        return "onAppEnterBackground";
    }

    @Override
    public JSFunctionResp run(IBridgeSource iBridgeSource, Event<JSONObject> event) {
        if (pageCallback == null || lifecycleCallback == null) {
            // The class lock makes concurrent first calls build each object only once.
            synchronized (OnAppEnterBackgroundFunction.class) {
                if (pageCallback == null) {
                    pageCallback = new ActivityLifecycleListener() {
                        @Override
                        public void onForeground(Activity activity) {
                        }

                        @Override
                        public void onBackground(Activity activity) {
                            // The listener captures the source of the run that created it. Later
                            // runs from other sources reuse it, and events still go through that
                            // first source.
                            boolean z = Objects.equals(iBridgeSource.context(), activity);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("isViewAppear", z);
                            iBridgeSource.eventController().fireEvent(iBridgeSource, "onAppEnterBackground", JSEventFunction.createMapEventData(map), true);
                        }
                    };
                    ActivityLifecycleHub.INSTANCE.listeners.add(pageCallback);
                }
                if (lifecycleCallback == null) {
                    lifecycleCallback = new IBridgeSourceLifecycleCallback.Impl() {
                        @Override
                        public void onDestroy(IBridgeSource iBridgeSource) {
                            super.onDestroy(iBridgeSource);
                            // pageCallback stays set after removal, so a later run does not add
                            // the listener again.
                            ActivityLifecycleHub.INSTANCE.listeners.remove(pageCallback);
                        }
                    };
                }
            }
        }
        iBridgeSource.uiController().registerSourceLifecycleCallback(lifecycleCallback);
        return super.run(iBridgeSource, event);
    }
}
