/*
 * Sends the user to the system settings details page for the activity's own package when clicked,
 * and shows a long error toast if starting that screen throws.
 */
package app.scan.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bratetia.dgxqb.R;
import com.bratetia.library.scan.DGScanKitActivity;

import java.util.Objects;

public final class OpenSettingsListener implements View.OnClickListener {
    public final DGScanKitActivity activity;

    public OpenSettingsListener(DGScanKitActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens this app's page in the system settings.
     */
    @Override
    public final void onClick(View view) {
        // A listener built with a null activity fails here.
        Objects.requireNonNull(activity);
        // An ActivityNotFoundException is caught here too and leads to the toast.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The data URI has the form package:<name>, for example "package:a.b", which picks
            // this app's page.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception unused) {
            Toast.makeText(activity, R.string.scan_open_setting_error, Toast.LENGTH_LONG).show();
        }
    }
}
