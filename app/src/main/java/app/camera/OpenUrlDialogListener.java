/*
 * Positive-button handler that tries to open the URL in another activity and, when none can take
 * it or starting throws, shows a second dialog whose OK button passes the URL to
 * CopyTextDialogListener.
 */
package app.camera;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;

import app.log.Logger;

public final class OpenUrlDialogListener implements IDGDialogControlListener {

    public final String url;

    public final androidx.appcompat.app.AppCompatActivity activity;

    public OpenUrlDialogListener(String url, androidx.appcompat.app.AppCompatActivity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void onClick(int which, DGDialogConfig.Button button, DGDialogFragment fragment) {
        androidx.appcompat.app.AppCompatActivity activity = this.activity;
        // Set only after startActivity returns, so a missing handler and an exception both lead to
        // the fallback dialog.
        boolean opened = false;
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With MATCH_DEFAULT_ONLY the check resolves the way an implicit startActivity does,
            // so null here means starting would fail.
            ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                activity.startActivity(intent);
                opened = true;
            }
        } catch (Exception e) {
            Logger.error("showWebViewDownloadStart error: %s", e.getMessage());
        }

        if (!opened) {
            // The fallback dialog closes itself once its button is pressed.
            DGDialogFragment.create().setTitle(R.string.bridge_web_copy_text_to_clipboard_title).setContent(R.string.bridge_web_copy_text_to_clipboard).setAutoDismiss(true).setPositiveButton(R.string.bridge_web_ok, new CopyTextDialogListener(url)).build().show(activity.getSupportFragmentManager(), "showClipboardSuccess");
        }

    }
}
