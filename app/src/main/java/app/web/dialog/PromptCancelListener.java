package app.web.dialog;

import android.content.DialogInterface;

/**
 * The prompt dialog cancelled (back key, outside touch): the page's prompt() gets null.
 */
public class PromptCancelListener implements DialogInterface.OnCancelListener {

    public final WebDialogHandler owner;

    public PromptCancelListener(WebDialogHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        WebDialogHandler.cancelResult(this.owner, this.owner.pendingPrompt);
    }
}
