/*
 * Tests what the first router start after the privacy consent sets up in the common module:
 * permission config, channel store and its report, the stats config with its scheduled reporter,
 * and the location provider. It then checks that a channel link put on the clipboard before the
 * start is read one second later. The clipboard must be filled before initRouter, since the
 * delayed read happens after the start.
 */
package com.bratetia.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratetia.library.base.FrameworkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.analytics.StatConfig;
import app.channel.ChannelStore;
import app.permission.PermissionConfig;
import app.storage.CacheManager;
import app.util.AppUtils;
import location.api.LocationFacade;
import stat.sync.TaskScheduler;

@RunWith(RobolectricTestRunner.class)
public class CommonModuleStartTest {

    @Test
    public void firstStartAfterConsentSetsPermissionsChannelStatsAndLocation() {
        // The payload carries a channel and the current time in seconds. NO_WRAP keeps the Base64
        // text on one line, so the clip is one unbroken link.
        String json = "{\"channel\":\"promo_7\",\"timestamp\":" + System.currentTimeMillis() / 1000L + "}";
        AppUtils.copyToClipboard("0991xqbdata://" + android.util.Base64.encodeToString(json.getBytes(), android.util.Base64.NO_WRAP));

        // the router starts the modules once the privacy consent is given
        FrameworkFacade.INSTANCE.initRouter();

        assertTrue(PermissionConfig.enabled);
        assertNotNull(PermissionConfig.interceptor);
        assertEquals("official", ChannelStore.defaultChannel);
        assertTrue(ChannelStore.INSTANCE.getReported());
        assertTrue(CacheManager.getPreferences().contains("channel_first_launch"));

        // The stats config is read through its holder, the same instance the router start
        // configured.
        StatConfig config = StatConfig.Holder.instance;
        assertTrue(config.isRunning());
        assertEquals("official", config.installChannel);
        // The stats settings' session id is expected to equal the config's device id.
        assertEquals(config.settings.sessionId, config.deviceId);
        assertTrue(TaskScheduler.isRegistered(config.reporter));
        assertNotNull(LocationFacade.InstanceHolder.INSTANCE.provider);

        // first launch without a channel: the clipboard link is read a second later
        assertEquals("", ChannelStore.INSTANCE.getChannel());
        // idleFor moves the looper clock one second forward and runs the delayed clipboard read;
        // before that the channel is still empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("promo_7", ChannelStore.INSTANCE.getChannel());
    }
}
