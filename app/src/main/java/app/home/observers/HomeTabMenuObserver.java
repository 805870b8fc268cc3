package app.home.observers;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.bratetia.library.router.support.ParameterSupport;
import com.bratetia.library.uikit.tabbar.DGTabBarMenuBuilder;
import com.bratetia.module.bridge.view.BridgeHomePageActivity;

import app.bridge.layout.HomePageBinding;

import java.util.Collection;

/**
 * Rebuilds the tab bar and pager for each new menu builder. A null or empty builder leaves the
 * current UI unchanged.
 */
public final class HomeTabMenuObserver implements Observer {
    public final BridgeHomePageActivity activity;

    public HomeTabMenuObserver(BridgeHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        DGTabBarMenuBuilder builder = (DGTabBarMenuBuilder) obj;
        if (builder != null) {
            Collection tempMenuItemList = builder.getTempMenuItemList();
            if (tempMenuItemList != null && !tempMenuItemList.isEmpty()) {
                // Read before initialize(), so the previous selection can survive the rebuild. A
                // negative value means no tab is selected.
                int selectedPosition = ((HomePageBinding) activity.getMBinding()).tabMenuView.getSelectedPosition();
                int size = builder.size();
                // Caps the old position at the last new tab, e.g. 5 with 3 tabs becomes 2.
                if (selectedPosition >= size) {
                    selectedPosition = size - 1;
                }
                ((HomePageBinding) activity.getMBinding()).tabMenuView.initialize(builder);
                // The tab bar is only shown when there is more than one tab
                boolean showMenu = builder.size() > 1;
                ((HomePageBinding) activity.getMBinding()).tabMenuView.setVisibility(showMenu ? View.VISIBLE : View.GONE);
                ViewGroup.LayoutParams layoutParams = ((HomePageBinding) activity.getMBinding()).viewPager.getLayoutParams();
                ViewGroup.MarginLayoutParams params;
                // The bottom margin is applied only when the pager's layout params support
                // margins.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    params = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    params = null;
                }
                if (params != null) {
                    // Keeps pages clear of the visible tab bar. The margin drops to zero when the
                    // bar is hidden.
                    params.bottomMargin = showMenu ? ((HomePageBinding) activity.getMBinding()).tabMenuView.getMenuHeight() : 0;
                }
                ViewPager2 viewPager = ((HomePageBinding) activity.getMBinding()).viewPager;
                // Keeps every tab page alive. ViewPager2 rejects a limit of 0, so pageInfoList
                // must not be empty here.
                viewPager.setOffscreenPageLimit(activity.getViewModel().pageInfos.size());
                viewPager.setCurrentItem(selectedPosition < 0 ? 0 : selectedPosition);
                // Swiping is off, so pages change only through the tab bar.
                viewPager.setUserInputEnabled(false);
                viewPager.setAdapter(activity.getPagerAdapter());
                // Fall back to the tab requested by the launching intent
                if (selectedPosition < 0) {
                    selectedPosition = ((HomePageBinding) activity.getMBinding()).tabMenuView
                            .indexOfTag(ParameterSupport.getString(activity.getIntent(), "tab_tag"));
                }
                // If no tab matches the intent's tag either, the pager stays on page 0 with
                // nothing checked.
                if (selectedPosition >= 0) {
                    ((HomePageBinding) activity.getMBinding()).tabMenuView.setChecked(selectedPosition, true);
                    ((HomePageBinding) activity.getMBinding()).viewPager.setCurrentItem(selectedPosition, false);
                }
            }
        }
    }
}
