package share.menu;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the share panel's dialog (its cancel button).
 */
public class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
