package app.device;

import android.app.Activity;

/**
 * Told when the app comes to the foreground or goes to the background, with the activity on top.
 */
public interface ActivityLifecycleListener {
    void onForeground(Activity activity);

    void onBackground(Activity activity);
}
