/*
 * Provides shared setup for the bridge tests. startRouter initialises DGComponent with module
 * auto-registration and the "dgxqb" default scheme, and on request registers TestConfigService as
 * the IDGConfigService. nextStarted drains the main looper, then takes the next started activity
 * intent off the application's queue. TestConfigService answers from static fields, so tests set
 * them before the router starts, and this class never resets them.
 */
package com.bratetia.module.bridge;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bratetia.library.router.DGComponent;
import com.bratetia.library.router.DGRouterConfig;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.module.model.config.BridgeInjectConfigBean;
import com.bratetia.module.model.config.BridgeNavBarConfigBean;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.model.config.HomePageConfigBean;
import com.bratetia.module.model.config.LauncherConfigBean;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the router as the app does after the privacy consent (its modules, the bridge config of
 * the "bridge" module) and registers a config service whose answers a test sets.
 */
public final class WebTestSupport {

    /** A config service double: blocks URLs containing "blocked", serves homePageConfig. */
    public static class TestConfigService implements IDGConfigService {
        /**
         * Returned as is by getHomePageConfig, and null until a test sets it.
         */
        public static HomePageConfigBean home;
        /**
         * Goes up by one on each refresh() call and is never reset here, so it counts calls from
         * every test that uses the service.
         */
        public static int refreshes;
        /**
         * Left null, it makes getInjectList return null.
         */
        public static List<BridgeInjectConfigBean> inject;

        @Override
        public LauncherConfigBean getLauncherConfigBean() {
            return null;
        }

        @Override
        public HomePageConfigBean getHomePageConfig() {
            return home;
        }

        @Override
        public BridgeNavBarConfigBean getBridgeNavBarConfig() {
            return null;
        }

        @Override
        public BridgeShareConfigBean getBridgeShareConfigBean() {
            return null;
        }

        @Override
        public AppEnvironmentConfigBean getAppEnvironmentConfig() {
            // A new default bean on each call, never null, unlike the other config getters.
            return new AppEnvironmentConfigBean();
        }

        @Override
        public List<BridgeInjectConfigBean> getInjectList() {
            return inject;
        }

        @Override
        public void refresh() {
            refreshes++;
        }

        @Override
        public boolean isShowMoreMenu(String url) {
            return false;
        }

        @Override
        public boolean isInterceptUrl(String url) {
            return url != null && url.contains("blocked");
        }
    }

    private WebTestSupport() {
    }

    public static Application startRouter(boolean withConfigService) {
        Application app = RuntimeEnvironment.getApplication();
        DGComponent.init(false, DGRouterConfig.with(app).autoRegisterModule(true).defaultScheme("dgxqb").build());
        if (withConfigService) {
            // The class is registered, not an instance, which is why its answers live in static
            // fields that any instance reads.
            DGServiceManager.register(IDGConfigService.class, TestConfigService.class);
        }
        return app;
    }

    public static Intent nextStarted(Application app) {
        // The router's work is posted, so the looper must run first or the intent is not yet
        // recorded; getNextStartedActivity also removes the intent it returns.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
