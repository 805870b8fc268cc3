/*
 * Positive-button handler for the confirm dialog. It dismisses the handler's shared confirm dialog
 * and, if a result is still pending, confirms it so the page's confirm() call gets true.
 */
package app.web.dialog;

import android.content.DialogInterface;
import android.webkit.JsResult;

public class WebDialogConfirmListener implements DialogInterface.OnClickListener {

    public final WebDialogHandler owner;


    public WebDialogConfirmListener(WebDialogHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismissDialog(this.owner.confirmDialog);
        // Read from the handler at click time, so this confirms whichever result the most recent
        // onJsConfirm stored.
        JsResult pendingResult = this.owner.pendingResult;
        if (pendingResult != null) {
            pendingResult.confirm();
        }

    }
}
