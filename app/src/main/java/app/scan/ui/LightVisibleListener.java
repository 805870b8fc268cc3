/*
 * Callback that shows the activity's light controls while the scan view reports the light as
 * visible, and otherwise removes them from layout with GONE.
 */
package app.scan.ui;

import android.view.View;

import com.bratetia.library.scan.DGScanKitActivity;
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;

public final class LightVisibleListener implements OnLightVisibleCallBack {
    public final DGScanKitActivity activity;

    public LightVisibleListener(DGScanKitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVisibleChanged(boolean visible) {
        activity.flashLightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
