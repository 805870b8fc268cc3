package app.scan.ui;

import android.app.Activity;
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
        Activity openAppDetails2 = activity;
        int i = DGScanKitActivity.NO_SCAN_TYPE;
        // A listener built with a null activity fails here.
        Objects.requireNonNull(openAppDetails2);
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", openAppDetails2.getPackageName(), null));
            openAppDetails2.startActivity(intent);
        } catch (Exception unused) {
            Toast.makeText(openAppDetails2, R.string.scan_open_setting_error, Toast.LENGTH_LONG).show();
        }
    }
}
