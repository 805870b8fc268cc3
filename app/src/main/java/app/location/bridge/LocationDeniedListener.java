/*
 * Handles a dialog button for the case where location permission is granted but location services
 * are off. It reports failure to the script callback with the permission-denied code and a fixed
 * message, and opens no settings screen.
 */
package app.location.bridge;

import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;

import app.bridge.BridgeErrorCode;

/**
 * 定位功能未开启，点击后回调失败
 */
public final class LocationDeniedListener implements IDGDialogControlListener {
    public final IJSFunctionCallback callback;

    public LocationDeniedListener(IJSFunctionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(int which, DGDialogConfig.Button button, DGDialogFragment fragment) {
        callback.onFail(BridgeErrorCode.PERMISSION_DENIED.getErrCode(), "已授权但未开启定位功能");
    }
}
