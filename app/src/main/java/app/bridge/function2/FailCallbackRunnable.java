/*
 * Runnable that reports a router error to a JS function callback as an INNER_ERROR failure
 * carrying the error's message. The callback and error are captured when it is built and delivered
 * on whichever thread runs it.
 */
package app.bridge.function2;

import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.library.router.impl.RouterErrorResult;

import app.bridge.BridgeErrorCode;
import kotlin.jvm.internal.Intrinsics;

public final class FailCallbackRunnable implements Runnable {
    public final IJSFunctionCallback callback;
    public final RouterErrorResult errorResult;

    public FailCallbackRunnable(IJSFunctionCallback iJSFunctionCallback, RouterErrorResult routerErrorResult) {
        this.callback = iJSFunctionCallback;
        this.errorResult = routerErrorResult;
    }

    @Override
    public final void run() {
        // Throws if either captured field is null, before the callback is called.
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(errorResult, "$errorResult");
        callback.onFail(BridgeErrorCode.INNER_ERROR.getErrCode(), errorResult.getError().getMessage());
    }
}
