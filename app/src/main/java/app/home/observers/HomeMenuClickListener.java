package app.home.observers;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.uikit.tabbar.DGTabBarMenuItemView;
import com.bratetia.library.uikit.tabbar.DGTabBarMenuView;
import com.bratetia.module.base.constant.PageKey;
import com.bratetia.module.bridge.view.BridgeHomePageActivity;

import app.bridge.layout.HomePageBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * "push" and "present" items open a separate page; any other action, including null, switches the
 * pager in place.
 */
public final class HomeMenuClickListener implements DGTabBarMenuView.OnMenuItemClickListener {
    public final BridgeHomePageActivity activity;

    public HomeMenuClickListener(BridgeHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuClick(DGTabBarMenuItemView dGTabBarMenuItemView) {
        String action = dGTabBarMenuItemView.getItemData().getAction();
        // areEqual accepts a null action, which then takes the tab-switch branch.
        if (Intrinsics.areEqual(action, "push") || Intrinsics.areEqual(action, "present")) {
            // Open the item as a separate web page instead of switching tabs
            DGRouter.with(activity).host(PageKey.Bridge.INSTANCE.getModule()).path("fragment_web_view")
                    .putParcelable("bridge_page_info",
                            activity.getViewModel().getPageInfo(dGTabBarMenuItemView.getItemData().getItemPosition()))
                    .forward();
        } else {
            ((HomePageBinding) activity.getMBinding()).tabMenuView.setChecked(dGTabBarMenuItemView);
            ((HomePageBinding) activity.getMBinding()).viewPager
                    .setCurrentItem(dGTabBarMenuItemView.getItemData().getItemPosition(), false);
        }
    }
}
