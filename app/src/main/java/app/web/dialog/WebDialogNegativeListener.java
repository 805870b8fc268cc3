/*
 * Closes the owner's confirm dialog, then cancels the owner's pending JS result.
 */
package app.web.dialog;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The confirm dialog's cancel button: the page's confirm() gets false.
 */
public class WebDialogNegativeListener implements DialogInterface.OnClickListener {

    public final WebDialogHandler owner;

    public WebDialogNegativeListener(WebDialogHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismissDialog(this.owner.confirmDialog);
        // The result is read from the owner at click time, so it is whichever one the owner holds
        // then; when it holds none, nothing is answered.
        JsResult pendingResult = this.owner.pendingResult;
        if (pendingResult != null) {
            pendingResult.cancel();
        }
    }
}
