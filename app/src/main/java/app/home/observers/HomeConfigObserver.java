package app.home.observers;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.bratetia.module.bridge.view.BridgeHomePageActivity;
import com.bratetia.module.model.config.HomePageConfigBean;
import com.bratetia.module.model.config.HomeTabMenuItemConfigBean;

import app.log.Logger;
import app.home.HomeTabViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Objects;

/**
 * Only a changed, non-empty config is stored and parsed; a null value is ignored and the current
 * config stays in place.
 */
public final class HomeConfigObserver implements Observer {
    public final BridgeHomePageActivity activity;

    public HomeConfigObserver(BridgeHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        HomePageConfigBean bean = (HomePageConfigBean) obj;
        HomeTabViewModel viewModel = activity.getViewModel();
        // Throws NullPointerException if the activity has no view model.
        Objects.requireNonNull(viewModel);
        if (bean != null) {
            HomePageConfigBean current = viewModel.homePageConfig;
            // An equal config is skipped, so re-emitting the same data does not rebuild the tabs.
            if (current != null && Intrinsics.areEqual(bean, current)) {
                Logger.debug("----->\u9996\u9875\u914d\u7f6e\u4fe1\u606f\u672a\u53d8\u5316");
            } else {
                Collection basicTabs = bean.getBasicTabs();
                // No tabs and no center button url means there is nothing to show
                if (basicTabs == null || basicTabs.isEmpty()) {
                    HomeTabMenuItemConfigBean centerPlusButton = bean.getCenterPlusButton();
                    if (TextUtils.isEmpty(centerPlusButton == null ? null : centerPlusButton.getUrl())) {
                        Logger.debug("----->\u9996\u9875\u6ca1\u6709\u914d\u7f6e\u6570\u636e");
                        return;
                    }
                }
                Logger.debug("----->\u9996\u9875\u914d\u7f6e\u4fe1\u606f\u53d8\u66f4");
                // Stored before parsing, so the next emission is compared against this config.
                viewModel.homePageConfig = bean;
                viewModel.buildTabs(bean);
            }
        }
    }
}
