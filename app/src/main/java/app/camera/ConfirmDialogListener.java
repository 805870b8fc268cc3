/*
 * Dialog button listener that ignores which button and fragment were passed and hands every click
 * to AppUtils.handleDialogConfirm.
 */
package app.camera;

import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;

import app.util.AppUtils;

public final class ConfirmDialogListener implements IDGDialogControlListener {
    /**
     * Holds no state, so this one shared instance can serve every dialog.
     */
    public static final ConfirmDialogListener INSTANCE = new ConfirmDialogListener();

    @Override
    public final void onClick(int which, DGDialogConfig.Button button, DGDialogFragment fragment) {
        int resultNone = PermissionRequestFragment.RESULT_NONE;
        AppUtils.handleDialogConfirm();
    }
}
