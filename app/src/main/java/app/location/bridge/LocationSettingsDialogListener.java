/*
 * Handles a dialog button for the case where location services are off. It first reports failure
 * to the script callback, then opens the system location settings screen. If no activity can
 * handle that screen, the shared not-found handler runs instead.
 */
package app.location.bridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;

import app.bridge.BridgeErrorCode;
import app.util.AppUtils;

/**
 * 定位功能未开启，回调失败并跳转到系统定位设置
 */
public final class LocationSettingsDialogListener implements IDGDialogControlListener {
    public final IJSFunctionCallback callback;
    public final Context context;

    public LocationSettingsDialogListener(IJSFunctionCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onClick(int which, DGDialogConfig.Button button, DGDialogFragment fragment) {
        // Failure is reported before navigation, so the caller gets an answer even when the
        // settings screen cannot open.
        callback.onFail(BridgeErrorCode.PERMISSION_DENIED.getErrCode(), "已授权但未开启定位功能");
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        // NEW_TASK is needed because the stored context may not be an activity, and starting an
        // activity from a non-activity context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.handleActivityNotFound();
        }
    }
}
