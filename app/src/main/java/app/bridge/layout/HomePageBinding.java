/*
 * View binding for a layout holding a tab menu and a ViewPager2 inside a root FrameLayout. inflate
 * builds the layout, optionally attaches it, and passes it to bind. bind finds both child views by
 * id and throws with the resource name of the first missing view.
 */
package app.bridge.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.tabbar.DGTabBarMenuView;

/**
 * View binding for bridge_activity_home_page. getRoot() returns the root FrameLayout.
 */
public final class HomePageBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final DGTabBarMenuView tabMenuView;
    @NonNull
    public final ViewPager2 viewPager;

    public HomePageBinding(@NonNull FrameLayout frameLayout, @NonNull DGTabBarMenuView dGTabBarMenuView, @NonNull ViewPager2 viewPager2) {
        this.rootLayout = frameLayout;
        this.tabMenuView = dGTabBarMenuView;
        this.viewPager = viewPager2;
    }

    @NonNull
    public static HomePageBinding bind(@NonNull View view) {
        // id holds the id currently being looked up, so the exception names the first view that is
        // missing.
        int id = R.id.tab_menu_view;
        // The tab menu is checked first, so if both views are missing only its id is reported.
        DGTabBarMenuView dGTabBarMenuView = (DGTabBarMenuView) view.findViewById(R.id.tab_menu_view);
        if (dGTabBarMenuView != null) {
            int viewPagerId = R.id.view_pager;
            ViewPager2 viewPager2 = (ViewPager2) view.findViewById(R.id.view_pager);
            if (viewPager2 != null) {
                // The passed view is itself cast to the root FrameLayout, so bind expects the
                // layout's top view rather than a child.
                return new HomePageBinding((FrameLayout) view, dGTabBarMenuView, viewPager2);
            }
            id = viewPagerId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root's XML layout params are not applied.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflated with attachToRoot false and added by hand when z is true, so a parent still
        // supplies layout params; z true needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.bridge_activity_home_page, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
