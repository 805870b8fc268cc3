/*
 * Click listener that passes a tap to the activity's remote view, which starts picking a picture
 * from local files.
 */
package app.scan.ui;

import android.view.View;

import com.bratetia.library.scan.DGScanKitActivity;

public final class PickImageClickListener implements View.OnClickListener {
    public final DGScanKitActivity activity;

    public PickImageClickListener(DGScanKitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.remoteView.selectPictureFromLocalFile();
    }
}
