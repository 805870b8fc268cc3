/*
 * Applies a fade-in and fade-out animation to the launcher activity's pending transition whenever
 * the router runs this action.
 */
package app.launcher.listener;


import com.bratetia.library.router.support.Action;
import com.bratetia.module.launcher.view.LauncherActivity;

/**
 * 跳转时使用淡入淡出动画
 */
public final class ActivityTransitionAction implements Action {
    public final LauncherActivity activity;

    public ActivityTransitionAction(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only affects a transition if it runs right after an activity is started or finished.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
