/*
 * Closes the owner's prompt dialog when its negative button is pressed, then cancels the owner's
 * pending prompt.
 */
package app.web.dialog;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * The prompt dialog's cancel button: the page's prompt() gets null.
 */
public class PromptNegativeListener implements DialogInterface.OnClickListener {

    public final WebDialogHandler owner;

    public PromptNegativeListener(WebDialogHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismissDialog(this.owner.promptDialog);
        JsPromptResult pendingPrompt = this.owner.pendingPrompt;
        // No prompt may be pending, and the null check keeps the click from throwing in that case.
        if (pendingPrompt != null) {
            pendingPrompt.cancel();
        }
    }
}
