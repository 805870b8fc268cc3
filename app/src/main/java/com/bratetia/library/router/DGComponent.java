/*
 * Holds the router's global configuration and debug flag, and keeps ComponentActivityStack in step
 * with the app's activities. init stores both values, registers lifecycle callbacks once per
 * Application and, if the config asks for it, has DGModuleManager register all modules. The
 * getters read the stored config and return null before init.
 */
package com.bratetia.library.router;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.status.ComponentActivityStack;

public class DGComponent {
    /**
     * volatile so getters on other threads see the config that init stored.
     */
    private static volatile DGRouterConfig config;
    private static boolean debug;
    private static Application callbacksApplication;

    private DGComponent() {
    }

    /**
     * Keeps the activity stack, then registers every module DGRouterRegistry lists: routes,
     * fragments, services and interceptors, then the providers' onCreate, then the autoInit
     * services. A second call registers the modules again.
     */
    public static void init(boolean isDebug, DGRouterConfig routerConfig) {
        debug = isDebug;
        config = routerConfig;
        // routerConfig must not be null; its application is non-null because Builder.build rejects
        // a null one.
        Application application = routerConfig.getApplication();
        // The lock and the identity check make repeated init calls with the same Application
        // register the callbacks only once. A different Application gets its own registration.
        synchronized (DGComponent.class) {
            if (callbacksApplication != application) {
                callbacksApplication = application;
                application.registerActivityLifecycleCallbacks(new ActivityStackCallbacks());
            }
        }
        if (routerConfig.isAutoRegisterModule()) {
            DGModuleManager.getInstance().registerAll(application);
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    @Nullable
    public static DGRouterConfig getConfig() {
        return config;
    }

    @Nullable
    public static Application getApplication() {
        // Read into a local so the null check and the call use the same config even if init runs
        // meanwhile.
        DGRouterConfig current = config;
        return current == null ? null : current.getApplication();
    }

    @Nullable
    public static String getDefaultScheme() {
        DGRouterConfig current = config;
        return current == null ? null : current.getDefaultScheme();
    }

    private static final class ActivityStackCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Activities are pushed when created and removed when destroyed, so the stack holds
            // those created since registration that are still alive.
            ComponentActivityStack.getInstance().pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ComponentActivityStack.getInstance().removeActivity(activity);
        }
    }
}
