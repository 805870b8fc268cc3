/*
 * Sends the user to the URL from the launcher configuration and carries the launcher activity's
 * intent extras over as navigator parameters. Each instance is bound to one activity and one
 * config bean.
 */
package app.launcher.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratetia.library.router.impl.DGNavigator;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.module.launcher.view.LauncherActivity;
import com.bratetia.module.model.config.LauncherConfigBean;

/**
 * 点击跳转到启动页配置的链接，并带上当前 Intent 的参数
 */
public final class ConfigNavigateClickListener implements View.OnClickListener {
    public final LauncherActivity activity;
    public final LauncherConfigBean config;

    public ConfigNavigateClickListener(LauncherActivity activity, LauncherConfigBean config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        DGNavigator navigator = DGRouter.with(activity).url(config.getUrl());
        Intent intent = activity.getIntent();
        // When the activity has no intent, putAll receives null instead of extras; forward then
        // performs the navigation.
        navigator.putAll(intent == null ? null : intent.getExtras()).forward();
    }
}
