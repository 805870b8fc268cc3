/*
 * Ties a ShakeDetector to the page lifecycle. Run creates the detector and a single lifecycle
 * callback, then registers that callback on the calling source. On resume the callback finds the
 * accelerometer and starts listening at the fastest rate, and on pause it clears the detector's
 * window and stops listening. On destroy it drops the sensor references and the detector, so the
 * next run builds a fresh one.
 */
package app.bridge.function.impl;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.bridge.api.JSFunctionResp;

import app.camera.ShakeDetector;

import org.json.JSONObject;

public class DeviceShakeFunction extends JSEventFunction<JSONObject> {
    /**
     * Null before the first run and again after onDestroy. The callback reads this field on each
     * event instead of capturing one detector.
     */
    public ShakeDetector shakeDetector;
    public IBridgeSourceLifecycleCallback lifecycleCallback;

    @Override
    public String funcName() {
        return "onDeviceShake";
    }

    @Override
    public JSFunctionResp run(IBridgeSource iBridgeSource, Event<JSONObject> event) {
        super.run(iBridgeSource, event);
        if (lifecycleCallback == null) {
            lifecycleCallback = new IBridgeSourceLifecycleCallback.Impl() {
                @Override
                public void onResume(IBridgeSource iBridgeSource, Object cbData) {
                    ShakeDetector detector = shakeDetector;
                    if (detector != null) {
                        // The sensor is looked up once and cached. It stays null on a device
                        // without an accelerometer, and then no listener is registered.
                        if (detector.accelerometer == null) {
                            detector.accelerometer = detector.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        }
                        Sensor sensor = detector.accelerometer;
                        if (sensor != null) {
                            detector.sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                        }
                    }
                }

                @Override
                public void onPause(IBridgeSource iBridgeSource) {
                    ShakeDetector detector = shakeDetector;
                    // Skipped entirely if no accelerometer was ever found. The window is cleared
                    // before unregistering.
                    if (detector != null && detector.accelerometer != null) {
                        detector.window.clear();
                        detector.sensorManager.unregisterListener(detector, detector.accelerometer);
                    }
                }

                @Override
                public void onDestroy(IBridgeSource iBridgeSource) {
                    ShakeDetector detector = shakeDetector;
                    if (detector != null) {
                        // Nulling these and the field forces the next run to create a detector
                        // with that run's context and source.
                        detector.sensorManager = null;
                        detector.accelerometer = null;
                        shakeDetector = null;
                    }
                }
            };
        }
        // Built with the first caller's context and source, and built again after a destroy.
        if (shakeDetector == null) {
            (shakeDetector = new ShakeDetector(iBridgeSource.context())).shakeListener = new ShakeListenerAdapter(this, iBridgeSource);
        }
        // The detector listens from the page's next resume on.
        iBridgeSource.uiController().registerSourceLifecycleCallback(lifecycleCallback);
        return JSFunctionResp.success();
    }
}
