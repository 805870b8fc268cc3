package com.bratetia.library.uikit.dialog;

/**
 * Called when a control button of a {@link DGDialogFragment} is clicked.
 */
public interface IDGDialogControlListener {

    /**
     * @param which  the button's index in {@link DGDialogConfig#buttons}
     * @param button the clicked button
     * @param dialog the dialog that shows it
     */
    void onClick(int which, DGDialogConfig.Button button, DGDialogFragment dialog);
}
