/*
 * Lets a tap on the launcher view skip the splash by calling the activity's intent routing
 * straight away.
 */
package app.launcher.listener;

import android.view.View;

import com.bratetia.module.launcher.view.LauncherActivity;

/**
 * 点击屏幕可以跳过启动页
 */
public final class LauncherClickListener implements View.OnClickListener {
    public final LauncherActivity activity;

    public LauncherClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.routeIntent();
    }
}
