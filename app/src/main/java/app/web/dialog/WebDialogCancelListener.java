/*
 * Runs when the confirm dialog is cancelled, for example by the back key. It dismisses the dialog
 * and cancels the handler's pending result through cancelResult, which does nothing when no result
 * is pending.
 */
package app.web.dialog;

import android.content.DialogInterface;

public class WebDialogCancelListener implements DialogInterface.OnCancelListener {

    public final WebDialogHandler owner;


    public WebDialogCancelListener(WebDialogHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        WebDialogHandler.cancelResult(this.owner, this.owner.pendingResult);
    }

}
