/*
 * On tap, animates the map camera to the last location recorded by the activity's MapLocator,
 * reaching the map through the activity's view binding.
 */
package map.navigate;

import android.view.View;

import app.map.location.MapLocator;
import com.bratetia.module.map.ui.MapNavigateActivity;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import map.databinding.ActivityNavigateBinding;

public final /* synthetic */ class LocationClickListener implements View.OnClickListener {
    public final /* synthetic */ MapNavigateActivity activity;

    @Override
    public final void onClick(View view) {
        MapNavigateActivity activity = this.activity;
        LatLng latLng = ((MapLocator) activity.mapLocator.getValue()).lastLatLng;
        // When lastLatLng is null the tap is ignored, so the camera is never sent to an empty
        // position.
        if (latLng != null) {
            ((ActivityNavigateBinding) activity.getMBinding()).mapView.getMap().animateCamera(
                    CameraUpdateFactory.newLatLng(latLng));
        }
    }

    public /* synthetic */ LocationClickListener(MapNavigateActivity activity) {
        this.activity = activity;
    }
}
