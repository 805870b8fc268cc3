/*
 * Turns share outcomes into JS callback results. Success maps to onSuccess, cancellation to a
 * user-cancel failure, and errors to either an app-not-installed failure or an inner error
 * carrying the share result's message.
 */
package app.bridge.share;

import com.bratetia.bridge.api.IJSFunctionCallback;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;
import app.bridge.BridgeErrorCode;

public class ShareToAppListener implements ShareParams {

    public final IJSFunctionCallback callback;

    public ShareToAppListener(ShareToAppFunction shareToAppFunction, IJSFunctionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ShareChannel channel, ShareResult result) {
        // Only the NotInstall error code gets its own bridge code; every other error is reported
        // as an inner error.
        boolean appNotInstalled = ShareErrorCode.NotInstall == result.getErrorCode();
        if (appNotInstalled) {
            callback.onFail(BridgeErrorCode.APP_NO_INSTALL.getErrCode(), BridgeErrorCode.APP_NO_INSTALL.getErrMsg());
        } else {
            callback.onFail(BridgeErrorCode.INNER_ERROR.getErrCode(), result.getMessage());
        }
    }

    @Override
    public void onCancel(ShareChannel channel) {
        callback.onFail(BridgeErrorCode.USER_CANCEL.getErrCode(), BridgeErrorCode.USER_CANCEL.getErrMsg());
    }

    @Override
    public void onSuccess(ShareChannel channel) {
        callback.onSuccess();
    }

    /**
     * Start events are ignored, so the JS side hears nothing until the share ends.
     */
    @Override
    public void onStart(ShareChannel channel) {

    }

}
