/*
 * On click, dismisses the dialog and then forwards the click to an optional listener, passing the
 * view captured at construction rather than the view that was clicked.
 */
package app.media.dialog;

import android.app.Dialog;
import android.view.View;

public final class ViewDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener onClickListener;
    public final View view;


    public ViewDialogClickListener(Dialog dialog, View.OnClickListener onClickListener, View view) {
        this.dialog = dialog;
        this.onClickListener = onClickListener;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        View target = this.view;
        dialog.dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(target);
        }
    }
}
