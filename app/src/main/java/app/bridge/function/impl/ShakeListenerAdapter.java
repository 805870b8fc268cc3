/*
 * Listener handed to a ShakeDetector by DeviceShakeFunction. It holds that function and the bridge
 * source that created the detector, and defines no methods.
 */
package app.bridge.function.impl;

import com.bratetia.bridge.api.IBridgeSource;

import app.camera.ShakeDetector;

public final class ShakeListenerAdapter implements ShakeDetector.ShakeListener {
    public final DeviceShakeFunction owner;
    public final IBridgeSource source;

    public ShakeListenerAdapter(DeviceShakeFunction deviceShakeFunction, IBridgeSource iBridgeSource) {
        this.owner = deviceShakeFunction;
        this.source = iBridgeSource;
    }
}
