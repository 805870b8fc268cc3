package app.bridge;

import android.app.Activity;
import android.view.View;

/**
 * The bridge side of a web host: its activity and web view.
 */
public class BridgeHostImpl implements BridgeHost {
    public final Activity activity;
    public final View view;

    public BridgeHostImpl(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
}
