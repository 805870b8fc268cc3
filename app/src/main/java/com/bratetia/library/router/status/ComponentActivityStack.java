/*
 * Keeps live activities in a synchronized list whose last element counts as the top. Pushing an
 * activity that is already tracked moves it to the end instead of adding it twice. getTopActivity
 * returns null when the list is empty.
 */
package com.bratetia.library.router.status;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in creation order, kept by the lifecycle callbacks DGComponent.init
 * registers.
 */
public class ComponentActivityStack {
    private static final ComponentActivityStack INSTANCE = new ComponentActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ComponentActivityStack() {
    }

    public static ComponentActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Nullable
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
