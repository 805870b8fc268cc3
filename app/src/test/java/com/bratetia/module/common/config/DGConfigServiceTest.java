/*
 * Tests DGConfigServiceImpl against the local AppServer stub, started once for the class on a free
 * port, with its base URL put in the system property named by DGRetrofitClient. One test gets the
 * service through the router and checks the posted home config, each config part, the cache entry,
 * and that a new instance answers from the cache. The other checks the intercept and more-menu URL
 * rules. await polls, since the network answer arrives after the call that asked for it.
 */
package com.bratetia.module.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratetia.library.livebus.LiveEventBus;
import com.bratetia.library.router.DGComponent;
import com.bratetia.library.router.DGRouterConfig;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.HomePageConfigBean;
import com.bratetia.module.network.DGRetrofitClient;
import com.bratetia.stubs.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.storage.CacheManager;

/**
 * The remote config service against the stub app server: load, post, keep, and its URL rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DGConfigServiceTest {

    private static AppServer server;
    private static String origin;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for any free port, and origin is built from the port actually used, so
        // expected URLs match what the stub returns.
        server = AppServer.start(0);
        origin = "http://127.0.0.1:" + server.port();
        // Set before any service exists, so the Retrofit client created later points at the stub.
        System.setProperty(DGRetrofitClient.APP_BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Up to 500 rounds of looper idle plus a 10 ms sleep, about five seconds, then asserts the
     * condition, so a timeout fails as an assertion.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void routerServiceLoadsPostsAndKeepsTheConfig() throws Exception {
        List<Object> posted = new ArrayList<>();
        // The observer is added before the router starts so the first post of the home config is
        // recorded.
        LiveEventBus.get("bridge_home_page_config").observeForever(posted::add);
        DGComponent.init(false, DGRouterConfig.with(RuntimeEnvironment.getApplication())
                .autoRegisterModule(true).defaultScheme("dgxqb").build());
        IDGConfigService service = DGServiceManager.requiredGet(IDGConfigService.class);
        await(() -> !posted.isEmpty());

        HomePageConfigBean home = service.getHomePageConfig();
        // The posted bean must equal the service's own home config.
        assertEquals(home, posted.get(0));
        assertEquals(2, home.getBasicTabs().size());
        assertEquals(origin + "/pages/home.html", home.getBasicTabs().get(0).getUrl());
        assertEquals(2, service.getLauncherConfigBean().getCountdown());
        assertEquals("test", service.getAppEnvironmentConfig().getWebEnv());
        assertEquals("#2F7CF6", service.getBridgeNavBarConfig().getProgressColor());
        assertEquals("menu.share.wxsession", service.getBridgeShareConfigBean().moreMenus.get(0));
        assertEquals(origin + "/pages/inject.js", service.getInjectList().get(0).getInjectUrl());
        // A stored cache entry is what lets the next instance answer before the network does.
        assertNotNull(CacheManager.getPreferences().getString(DGConfigServiceImpl.CACHE_KEY, null));

        // the next start has it before the network answers
        DGConfigServiceImpl nextStart = new DGConfigServiceImpl();
        assertEquals(home, nextStart.getHomePageConfig());
    }

    @Test
    public void interceptAndMoreMenuRules() throws Exception {
        DGConfigServiceImpl service = new DGConfigServiceImpl();
        // Another instance loads on its own; the home config being present means the rules have
        // arrived too.
        await(() -> service.getHomePageConfig() != null);

        assertTrue(service.isInterceptUrl(origin + "/pages/blocked.html"));
        assertFalse(service.isInterceptUrl(origin + "/pages/home.html"));
        // A null URL is never intercepted.
        assertFalse(service.isInterceptUrl(null));

        assertTrue(service.isShowMoreMenu(origin + "/pages/detail.html?id=1"));
        // an @@ exception wins over the rule that matches every page
        assertFalse(service.isShowMoreMenu(origin + "/pages/mine.html"));
        assertFalse(service.isShowMoreMenu("https://other.example/index.html"));
    }
}
