/*
 * Checks the launcher's splash, shown after consent when the config service returns a current
 * launcher config with an image. The @Before step stores consent, keeps the X5 webkit off, starts
 * the router and registers SplashConfigService, whose static field hands out the config built
 * there; a test may change that config before launch(). Skipping, the countdown's end and a tap on
 * the splash each lead to an activity start read with nextStarted().
 */
package com.bratetia.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.bridge.WebTestSupport;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.bridge.view.BridgeHomePageActivity;
import com.bratetia.module.launcher.view.LauncherActivity;
import com.bratetia.module.model.config.LauncherConfigBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.storage.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherSplashTest {

    public static class SplashConfigService extends WebTestSupport.TestConfigService {
        /**
         * Static so the service instance the framework creates returns the config this test built.
         */
        static LauncherConfigBean launcher;

        @Override
        public LauncherConfigBean getLauncherConfigBean() {
            return launcher;
        }
    }

    @Before
    public void startAfterConsent() {
        CacheManager.getStorage().put("privacy_can_fetch", true);
        // the countdown runs past the bridge-x5 module's 500 ms X5 init: the app's setting keeps it off
        CacheManager.getPreferences().put("dev_app_use_x5_webkit", false);
        FrameworkFacade.INSTANCE.initRouter();
        DGServiceManager.register(IDGConfigService.class, SplashConfigService.class);
        LauncherConfigBean bean = new LauncherConfigBean();
        bean.setImage("file:///android_asset/launcher/splash.png");
        // Start and end an hour either side of now place the test inside the splash's display
        // window.
        bean.setStartDate(System.currentTimeMillis() - 3_600_000L);
        bean.setEndDate(System.currentTimeMillis() + 3_600_000L);
        // A 2-second countdown, shown as "Skip 02" after the skip title.
        bean.setCountdown(2);
        bean.setSkippedBtnTitle("Skip");
        bean.setUrl("https://example.org/promo");
        SplashConfigService.launcher = bean;
    }

    @Test
    public void skipRoutesHomeAndFinishesTheLauncher() {
        LauncherActivity launcher = launch();
        assertEquals(View.VISIBLE, launcher.mBinding.splashView.getVisibility());
        assertEquals(View.VISIBLE, launcher.mBinding.skipText.getVisibility());
        assertEquals("Skip 02", launcher.mBinding.skipText.getText().toString());
        // While the splash shows, nothing has been started.
        assertEquals(null, nextStarted());

        launcher.mBinding.skipText.performClick();
        assertEquals(BridgeHomePageActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The launcher finishes after the home start, so the looper runs 500 ms more before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void countdownEndRoutesHome() {
        launch();
        // 2000 ms covers the whole 2-second countdown, after which the launcher goes home by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(BridgeHomePageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tapOnTheSplashOpensTheConfiguredUrl() {
        LauncherActivity launcher = launch();
        // A tap opens the config's url in the bridge container rather than going home.
        launcher.mBinding.contentFrame.performClick();
        Intent opened = nextStarted();
        assertEquals(BridgeContainerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/promo", opened.getStringExtra("open_url"));
    }

    @Test
    public void noImageGoesStraightOn() {
        // With no image the splash stays hidden and home starts at once.
        SplashConfigService.launcher.setImage(null);
        LauncherActivity launcher = launch();
        assertEquals(View.GONE, launcher.mBinding.splashView.getVisibility());
        assertEquals(BridgeHomePageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static LauncherActivity launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static Intent nextStarted() {
        // Idles first so starts posted to the main looper are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
