/*
 * Dialog button listener that copies the URL given at construction to the clipboard through
 * AppUtils, whichever button fires it.
 */
package app.camera;

import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;

import app.util.AppUtils;

public final class CopyTextDialogListener implements IDGDialogControlListener {

    /**
     * Fixed per instance, so each URL needs its own listener.
     */
    public final String url;

    public CopyTextDialogListener(String url) {
        this.url = url;
    }

    @Override
    public final void onClick(int which, DGDialogConfig.Button button, DGDialogFragment fragment) {
        AppUtils.copyToClipboard(url);
    }
}
