/*
 * On click, dismisses the dialog and, if a listener was supplied, hands the typed text to it.
 */
package app.media.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class InputDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener onClickListener;
    public final TextView textView;
    public final EditText editText;


    public InputDialogClickListener(Dialog dialog, View.OnClickListener onClickListener, TextView textView, EditText editText) {
        this.dialog = dialog;
        this.onClickListener = onClickListener;
        this.textView = textView;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (onClickListener != null) {
            // The trimmed input reaches the listener through the view's tag
            textView.setTag(("" + editText.getText()).trim());
            // The listener receives textView rather than the clicked view, so it has to read the
            // input from getTag(); blank input arrives as an empty string after trimming.
            onClickListener.onClick(textView);
        }
    }
}
