/*
 * Stateless singleton dialog listener that calls AppUtils.close on any click, whatever the button
 * or dialog.
 */
package app.dialog2;

import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;

import app.util.AppUtils;

public final class CloseDialogListener implements IDGDialogControlListener {
    public static final CloseDialogListener INSTANCE = new CloseDialogListener();

    @Override
    public final void onClick(int i2, DGDialogConfig.Button button, DGDialogFragment dGDialogFragment) {
        AppUtils.close();
    }
}
