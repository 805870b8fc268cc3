package app.home.observers;

import androidx.lifecycle.Observer;

import com.bratetia.module.bridge.view.BridgeHomePageActivity;
import com.bratetia.module.model.bridge.BridgeHomeBubbleBean;

import app.bridge.layout.HomePageBinding;

/**
 * Mirrors the bubble LiveData onto the tab bar tip.
 */
public final class HomeBubbleObserver implements Observer {
    public final BridgeHomePageActivity activity;

    public HomeBubbleObserver(BridgeHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        BridgeHomeBubbleBean bean = (BridgeHomeBubbleBean) obj;
        // A null bubble hides the tip. Otherwise the tip goes to the item whose tag matches the
        // bubble's tag.
        if (bean != null) {
            ((HomePageBinding) activity.getMBinding()).tabMenuView
                    .setItemTip(bean.getTag(), bean.getText(), bean.isShowRedPoint());
        } else {
            ((HomePageBinding) activity.getMBinding()).tabMenuView.hideTip();
        }
    }
}
