/*
 * Runnable that completes a JS function callback with onSuccess and no data; the constructor only
 * stores the callback.
 */
package app.bridge.function2;

import com.bratetia.bridge.api.IJSFunctionCallback;

import kotlin.jvm.internal.Intrinsics;

public final class SuccessCallbackRunnable implements Runnable {
    public final IJSFunctionCallback callback;

    public SuccessCallbackRunnable(IJSFunctionCallback iJSFunctionCallback) {
        this.callback = iJSFunctionCallback;
    }

    @Override
    public final void run() {
        // Throws if the stored callback is null.
        Intrinsics.checkNotNullParameter(callback, "$callback");
        callback.onSuccess();
    }
}
