/*
 * Tests install attribution. A clipboard link made of a prefix and the Base64 of a JSON object
 * holding channel and timestamp is read by ClipboardChannelReader into ChannelStore. A fresh link
 * sets the channel, stores it as the install channel in preferences and clears the clipboard.
 * Stale, foreign or undecodable text leaves the default channel and the clipboard unchanged. On a
 * later launch, DGCommonModuleProvider keeps the stored install channel and ignores the clipboard.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.bratetia.module.common.DGCommonModuleProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.storage.CacheManager;
import app.util.AppUtils;

/** Install attribution: a channel link the promotion page put on the clipboard, read on first launch. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAttributionTest {

    /** The clipboard text a promotion page leaves: "0991xqbdata://" + Base64 of {channel, timestamp}. */
    static String channelLink(String channel, long timestampSeconds) {
        // The JSON is built by concatenation, so a channel passed in must not contain quotes.
        String json = "{\"channel\":\"" + channel + "\",\"timestamp\":" + timestampSeconds + "}";
        // NO_WRAP keeps the Base64 on a single line with no trailing newline.
        return "0991xqbdata://" + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static long now() {
        // Seconds, the unit the link's timestamp uses.
        return System.currentTimeMillis() / 1000L;
    }

    @Before
    public void setUp() {
        // ChannelStore is a shared singleton, so the default and the current channel are reset
        // before each test to stop state leaking between tests.
        ChannelStore.defaultChannel = "official";
        ChannelStore.INSTANCE.setChannel(null);
    }

    @Test
    public void aFreshLinkSetsAndKeepsTheChannelAndIsClearedFromTheClipboard() {
        // A link 60 seconds old counts as fresh.
        AppUtils.copyToClipboard(channelLink("promo_7", now() - 60));
        // run() is called directly on the test thread, so its effects can be checked right away.
        new ClipboardChannelReader(ChannelStore.INSTANCE).run();
        assertEquals("promo_7", ChannelStore.INSTANCE.getChannel());
        assertEquals("promo_7", CacheManager.getPreferences().getString("channel_first_install_channel", ""));
        assertEquals("", AppUtils.getClipboardText());
    }

    @Test
    public void staleForeignOrBrokenClipboardTextGivesTheDefaultChannel() {
        // A link two hours old is stale, so the freshness limit lies somewhere between one minute
        // and two hours. The second text has no prefix, and the third has the prefix but a body
        // that is not Base64.
        String[] texts = {channelLink("promo_7", now() - 2 * 60 * 60), "see you at 5", "0991xqbdata://%%not base64%%"};
        for (String text : texts) {
            // Reset for each text so that a channel set on an earlier pass cannot hide a failure.
            ChannelStore.INSTANCE.setChannel(null);
            AppUtils.copyToClipboard(text);
            new ClipboardChannelReader(ChannelStore.INSTANCE).run();
            assertEquals(text, "official", ChannelStore.INSTANCE.getChannel());
            // Rejected text is left on the clipboard.
            assertEquals(text, AppUtils.getClipboardText());
        }
    }

    @Test
    public void laterLaunchesKeepTheInstallChannelAndLeaveTheClipboard() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored flags mark this as a later launch that already has an install channel.
        CacheManager.getPreferences().putBoolean("channel_first_launch", false);
        CacheManager.getPreferences().putString("channel_first_install_channel", "promo_3");
        String link = channelLink("promo_7", now());
        AppUtils.copyToClipboard(link);

        new DGCommonModuleProvider().onMainProcessCreate(app);
        // Idling the main looper for two seconds of virtual time lets any work the provider posted
        // or delayed run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("promo_3", ChannelStore.INSTANCE.getChannel());
        // The fresh link is ignored and stays on the clipboard.
        assertEquals(link, AppUtils.getClipboardText());
    }
}
