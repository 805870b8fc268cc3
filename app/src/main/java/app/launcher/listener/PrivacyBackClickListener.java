/*
 * Routes a tap on the privacy page's back control to the activity's normal back handling, so it
 * acts like the system back key.
 */
package app.launcher.listener;

import android.view.View;

import com.bratetia.module.launcher.view.PrivacyActivity;

/**
 * 点击返回键
 */
public final class PrivacyBackClickListener implements View.OnClickListener {
    public final PrivacyActivity activity;

    public PrivacyBackClickListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
