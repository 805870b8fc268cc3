/*
 * Click listener that forwards a tap to the held activity's onBackPressed, so the on-screen back
 * control behaves like the system back key.
 */
package app.scan.ui;

import android.view.View;

import com.bratetia.library.scan.DGScanKitActivity;

public final class BackClickListener implements View.OnClickListener {
    public final DGScanKitActivity activity;

    public BackClickListener(DGScanKitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DGScanKitActivity activity2 = activity;
        int i = DGScanKitActivity.NO_SCAN_TYPE;
        activity2.onBackPressed();
    }
}
