/*
 * Closes the owner's prompt dialog, then confirms the owner's pending prompt with the input's
 * text, read at click time so edits made in the dialog are included.
 */
package app.web.dialog;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * The prompt dialog's OK button: the page's prompt() gets the text typed.
 */
public class PromptPositiveListener implements DialogInterface.OnClickListener {

    public final WebDialogHandler owner;
    public final EditText input;

    public PromptPositiveListener(WebDialogHandler owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismissDialog(this.owner.promptDialog);
        JsPromptResult pendingPrompt = this.owner.pendingPrompt;
        if (pendingPrompt != null) {
            // An empty field confirms an empty string, not a cancel, so the page still gets a
            // confirmed answer.
            pendingPrompt.confirm(this.input.getText().toString());
        }
    }
}
