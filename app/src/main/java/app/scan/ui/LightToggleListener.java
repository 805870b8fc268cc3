/*
 * Click listener that flips the camera light through the activity's remote view, then sets the
 * light icon and label to match.
 */
package app.scan.ui;

import android.view.View;

import com.bratetia.dgxqb.R;
import com.bratetia.library.scan.DGScanKitActivity;

public final class LightToggleListener implements View.OnClickListener {
    public final DGScanKitActivity activity;

    public LightToggleListener(DGScanKitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DGScanKitActivity activity2 = activity;
        activity2.remoteView.switchLight();
        // Status is read after the switch, so it is the new state; when lit, the label offers to
        // turn the light off.
        if (activity2.remoteView.getLightStatus()) {
            activity2.flashLightIcon.setImageResource(R.drawable.scankit_ic_light_on);
            activity2.flashLightText.setText(R.string.scankit_light_off);
            return;
        }
        activity2.flashLightIcon.setImageResource(R.drawable.scankit_ic_light_off);
        activity2.flashLightText.setText(R.string.scankit_light);
    }
}
