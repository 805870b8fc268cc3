/*
 * Click listener that forwards any tap on its view to the stored activity's onBackPressed, giving
 * the same result as the system back action.
 */
package map.navigate;

import android.view.View;

import com.bratetia.module.map.ui.MapNavigateActivity;

public final /* synthetic */ class BackClickListener implements View.OnClickListener {
    public final /* synthetic */ MapNavigateActivity activity;

    @Override
    public final void onClick(View view) {
        MapNavigateActivity activity = this.activity;
        activity.onBackPressed();
    }

    public /* synthetic */ BackClickListener(MapNavigateActivity activity) {
        this.activity = activity;
    }
}
