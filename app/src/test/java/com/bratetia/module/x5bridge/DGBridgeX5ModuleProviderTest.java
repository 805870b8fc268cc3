/*
 * Checks that DGBridgeX5ModuleProvider.onCreate follows the dev_app_use_x5_webkit preference. When
 * it is false, X5 is not initialised and X5HttpBridge's static httpClient stays null even after
 * 500 ms of main-looper time. When it is true, the client is still null at 499 ms and is the
 * bridge OkHttp client at 500 ms.
 */
package com.bratetia.module.x5bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bratetia.module.network.DGOkHttpManager;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import app.common.library.webview.x5.X5HttpBridge;
import app.storage.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class DGBridgeX5ModuleProviderTest {

    @Test
    public void startHandsTheBridgeClientToX5After500msOnlyWhenX5IsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the developer setting turns X5 off: no TBS init, no client handed over
        CacheManager.getPreferences().put("dev_app_use_x5_webkit", false);
        new DGBridgeX5ModuleProvider().onCreate(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(QbSdk.getIsInitX5Environment());
        assertNull(x5Client());

        // on (as BRIDGE_WEB_KIT_TYPE=x5 in the manifest): the client goes over at 500 ms, not before
        CacheManager.getPreferences().put("dev_app_use_x5_webkit", true);
        new DGBridgeX5ModuleProvider().onCreate(app);
        // The 500 ms is split into 499 + 1 so the handover is shown to happen exactly at the 500
        // ms mark, not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(x5Client());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertSame(DGOkHttpManager.INSTANCE.bridgeOkHttpClient(), x5Client());
    }

    private static Object x5Client() throws Exception {
        // httpClient is a private static field, so it is read by reflection with a null receiver.
        Field field = X5HttpBridge.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        return field.get(null);
    }
}
