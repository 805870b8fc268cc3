/*
 * Binds the navigation screen layout to typed view fields and fails at once if any required view
 * is absent. inflate builds the view tree from map_activity_navigate and hands its root to bind,
 * which looks up each child by ID in a fixed order and passes them to the constructor; getRoot
 * returns the RelativeLayout root.
 */
package map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.DGNavigationBar;
import com.tencent.tencentmap.mapsdk.maps.MapView;

public final class ActivityNavigateBinding implements ViewBinding {
    public final AppCompatImageView ivLocation;
    public final AppCompatImageView ivNavigation;
    public final MapView mapView;
    public final DGNavigationBar navBar;
    public final TextView tvAddress;
    public final TextView tvName;
    public final RelativeLayout rootView;

    public ActivityNavigateBinding(RelativeLayout rootView, AppCompatImageView ivLocation,
            AppCompatImageView ivNavigation, LinearLayout llNavigation, MapView mapView,
            DGNavigationBar navBar, TextView tvAddress, TextView tvName) {
        this.rootView = rootView;
        this.ivLocation = ivLocation;
        this.ivNavigation = ivNavigation;
        this.mapView = mapView;
        this.navBar = navBar;
        this.tvAddress = tvAddress;
        this.tvName = tvName;
    }

    public static ActivityNavigateBinding bind(View rootView) {
        int id;
        // id always holds the ID being looked up, so when a lookup returns null and control leaves
        // the block, id names that view; for example, if iv_location exists but iv_navigation does
        // not, the exception reports iv_navigation.
        missingId:
        {
            id = R.id.iv_location;
            AppCompatImageView ivLocation = rootView.findViewById(R.id.iv_location);
            if (ivLocation != null) {
                id = R.id.iv_navigation;
                AppCompatImageView ivNavigation = rootView.findViewById(R.id.iv_navigation);
                if (ivNavigation != null) {
                    id = R.id.ll_navigation;
                    // ll_navigation must be present for bind to succeed, even though the binding
                    // exposes no field for it.
                    LinearLayout llNavigation = rootView.findViewById(R.id.ll_navigation);
                    if (llNavigation != null) {
                        id = R.id.map_view;
                        MapView mapView = rootView.findViewById(R.id.map_view);
                        if (mapView != null) {
                            id = R.id.nav_bar;
                            DGNavigationBar navBar = rootView.findViewById(R.id.nav_bar);
                            if (navBar != null) {
                                id = R.id.tv_address;
                                TextView tvAddress = rootView.findViewById(R.id.tv_address);
                                if (tvAddress != null) {
                                    id = R.id.tv_name;
                                    TextView tvName = rootView.findViewById(R.id.tv_name);
                                    if (tvName != null) {
                                        // The root is cast to RelativeLayout, so binding a view
                                        // whose root is another type throws ClassCastException
                                        // rather than the missing-view error.
                                        return new ActivityNavigateBinding((RelativeLayout) rootView,
                                                ivLocation, ivNavigation, llNavigation, mapView, navBar, tvAddress,
                                                tvName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the numeric ID into its package:type/entry form so the message is
        // readable.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }

    public static ActivityNavigateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNavigateBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while attaching false lets the root take layout params from the parent;
        // attaching is then done by hand, which needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.map_activity_navigate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
