package app.bridge.function2;

import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.library.router.impl.RouterErrorResult;

import app.bridge.BridgeErrorCode;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reports a router failure to JS when run.
 */
public final class FailCallbackRunnable implements Runnable {
    public final IJSFunctionCallback callback;
    public final RouterErrorResult errorResult;

    public FailCallbackRunnable(IJSFunctionCallback iJSFunctionCallback, RouterErrorResult routerErrorResult) {
        this.callback = iJSFunctionCallback;
        this.errorResult = routerErrorResult;
    }

    @Override
    public final void run() {
        IJSFunctionCallback iJSFunctionCallback = this.callback;
        RouterErrorResult routerErrorResult = this.errorResult;
        Intrinsics.checkNotNullParameter(iJSFunctionCallback, "$callback");
        Intrinsics.checkNotNullParameter(routerErrorResult, "$errorResult");
        // Every router error is reported with INNER_ERROR; only the error message is passed on,
        // not its type or cause.
        iJSFunctionCallback.onFail(BridgeErrorCode.INNER_ERROR.getErrCode(), routerErrorResult.getError().getMessage());
    }
}
