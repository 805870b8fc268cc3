package app.device;

import android.app.Activity;
import android.util.SparseArray;

import app.lifecycle.tracking.ActivityStackManager;
import app.lifecycle.tracking.StatusSource;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's foreground/background changes to its listeners. It is fed by the app's status
 * source (FrameworkFacade.status) once attach has run, and names the top activity from the
 * activity stacks (FrameworkFacade.platform).
 */
public final class ActivityLifecycleHub implements StatusSource.StatusListener {
    public static final ActivityLifecycleHub INSTANCE = new ActivityLifecycleHub();

    public final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private StatusSource status;
    private ActivityStackManager platform;

    private ActivityLifecycleHub() {
    }

    public void attach(StatusSource status, ActivityStackManager platform) {
        this.status = status;
        this.platform = platform;
        status.addStatusListener(this);
    }

    @Override
    public void onStatusChange() {
        Activity activity = topActivity();
        boolean active = status.isActive();
        for (ActivityLifecycleListener listener : listeners) {
            if (active) {
                listener.onForeground(activity);
            } else {
                listener.onBackground(activity);
            }
        }
    }

    /**
     * The newest activity of the task with the highest id, or null when there is none.
     */
    private Activity topActivity() {
        SparseArray<Stack<Activity>> stacks = platform.getTaskStacks();
        for (int i = stacks.size() - 1; i >= 0; i--) {
            Stack<Activity> stack = stacks.valueAt(i);
            if (stack != null && !stack.isEmpty()) {
                return stack.peek();
            }
        }
        return null;
    }
}
