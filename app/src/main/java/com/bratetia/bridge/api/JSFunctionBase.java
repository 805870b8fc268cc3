package com.bratetia.bridge.api;

/**
 * Links the two run forms: the callback form calls the direct form and forwards any non-null
 * response to the callback.
 */
public abstract class JSFunctionBase<T> implements IJSFunction<T> {
    @Override
    public void run(IBridgeSource bridgeSource, T param, IJSFunctionCallback callback) {
        final JSFunctionResp result = run(bridgeSource, param);
        // A null result, which is the default, means the callback is not called here, so
        // subclasses that answer later must override this method.
        if (result != null) {
            callback.onResult(result);
        }
    }

    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, T param) {
        return null;
    }

    @Override
    public String funcExecuteScript() {
        return null;
    }
}
