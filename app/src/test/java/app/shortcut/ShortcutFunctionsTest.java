/*
 * Exercises the bridge actions that set and list dynamic app shortcuts, against Robolectric's
 * ShortcutManager shadow. The shadow is limited to 5 shortcuts per activity, and pin requests are
 * supported unless a test turns that off. Each test first creates a known set, then checks the res
 * and errCode values in the replies and that a failing call leaves the manager's dynamic shortcuts
 * as they were.
 */
package app.shortcut;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.util.Base64;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.module.common.view.SchemeFilterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * createAppShortcutItems and getAppShortcutItems (ShortcutFunctionList) through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutFunctionsTest {

    /**
     * Cuts the JSON object out of the reply script: it starts at the "{" after the first ", {" and
     * ends before the script's last two characters. This assumes the first ", {" opens the reply
     * object.
     */
    private static JSONObject reply(String script) throws Exception {
        return new JSONObject(script.substring(script.indexOf(", {") + 2, script.length() - 2));
    }

    /**
     * An 8×8 bitmap compressed to PNG and Base64-encoded without line breaks, so the icon in the
     * data URL decodes.
     */
    private static String pngDataUrl() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Subtitle and openUrl are built from the tag, so the assertions can predict them; an empty
     * title makes an invalid item.
     */
    private static String item(String tag, String title, String icon) {
        return "{\"tag\":\"" + tag + "\",\"title\":\"" + title + "\",\"subtitle\":\"sub " + tag
                + "\",\"openUrl\":\"https://m.example.com/" + tag + "\",\"icon\":\"" + icon + "\"}";
    }

    private static ShortcutManager shortcutManager() {
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // The limit of 5 is what the six-item call exceeds in the last test.
        shadowOf(manager).setMaxShortcutCountPerActivity(5);
        shadowOf(manager).setIsRequestPinShortcutSupported(true);
        return manager;
    }

    @Test
    public void createdShortcutsAreListedBack() throws Exception {
        ShortcutManager manager = shortcutManager();
        BridgeTestPage page = BridgeTestPage.open();
        String icon = pngDataUrl();
        JSONObject created = reply(page.call("createAppShortcutItems",
                "{\"items\":[" + item("scan", "扫一扫", icon) + "," + item("pay", "付款", icon) + "]}"));
        assertEquals("1", created.getString("res"));

        List<ShortcutInfo> dynamic = manager.getDynamicShortcuts();
        assertEquals(2, dynamic.size());
        // Each shortcut opens SchemeFilterActivity.
        assertEquals(SchemeFilterActivity.class.getName(), dynamic.get(0).getIntent().getComponent().getClassName());

        JSONArray items = reply(page.call("getAppShortcutItems", "{}")).getJSONObject("data").getJSONArray("items");
        assertEquals(2, items.length());
        // The listing order is not relied on, so the scan item is picked by its tag.
        JSONObject scan = items.getJSONObject(0).getString("tag").equals("scan") ? items.getJSONObject(0) : items.getJSONObject(1);
        assertEquals("扫一扫", scan.getString("title"));
        // The reply key is subTitle, while the request key is subtitle.
        assertEquals("sub scan", scan.getString("subTitle"));
        assertEquals("https://m.example.com/scan", scan.getString("openUrl"));
        assertTrue(scan.getBoolean("withMainPage"));

        // a new call replaces the whole set
        reply(page.call("createAppShortcutItems", "{\"items\":[" + item("pay", "付款", icon) + "]}"));
        assertEquals(1, manager.getDynamicShortcuts().size());
    }

    @Test
    public void invalidItemsAndNoPinSupportLeaveShortcutsAsTheyWere() throws Exception {
        ShortcutManager manager = shortcutManager();
        BridgeTestPage page = BridgeTestPage.open();
        String icon = pngDataUrl();
        reply(page.call("createAppShortcutItems", "{\"items\":[" + item("scan", "扫一扫", icon) + "]}"));

        // The second item has an empty title. The call fails with 10002, and the message names
        // index[1], the item's zero-based position.
        JSONObject noTitle = reply(page.call("createAppShortcutItems",
                "{\"items\":[" + item("pay", "付款", icon) + "," + item("card", "", icon) + "]}"));
        assertEquals(10002, noTitle.getJSONObject("data").getInt("errCode"));
        assertTrue(noTitle.toString(), noTitle.toString().contains("index[1] title"));

        JSONObject badIcon = reply(page.call("createAppShortcutItems", "{\"items\":[" + item("pay", "付款", "data:image/png;base64,@@@@") + "]}"));
        // An icon whose Base64 does not decode fails, and the message names the item's index.
        assertTrue(badIcon.toString(), badIcon.toString().contains("index[0] 解析icon图片失败"));

        // With pin requests unsupported, the call fails with 10005.
        shadowOf(manager).setIsRequestPinShortcutSupported(false);
        JSONObject unsupported = reply(page.call("createAppShortcutItems", "{\"items\":[" + item("pay", "付款", icon) + "]}"));
        assertEquals(10005, unsupported.getJSONObject("data").getInt("errCode"));

        // None of the three failed calls changed anything, even the first with its valid pay item:
        // only the earlier scan shortcut remains.
        assertEquals(1, manager.getDynamicShortcuts().size());
        assertEquals("scan", manager.getDynamicShortcuts().get(0).getId());
        assertFalse(reply(page.call("getAppShortcutItems", "{}")).toString().contains("pay"));
    }

    @Test
    public void moreItemsThanTheMaximumFailAndKeepTheShortcuts() throws Exception {
        ShortcutManager manager = shortcutManager();
        BridgeTestPage page = BridgeTestPage.open();
        String icon = pngDataUrl();
        reply(page.call("createAppShortcutItems", "{\"items\":[" + item("scan", "扫一扫", icon) + "]}"));

        // Six items, one over the limit of 5, make the whole call fail with res "0", and the one
        // existing shortcut stays.
        StringBuilder six = new StringBuilder(item("t0", "title 0", icon));
        for (int i = 1; i < 6; i++) {
            six.append(",").append(item("t" + i, "title " + i, icon));
        }
        JSONObject tooMany = reply(page.call("createAppShortcutItems", "{\"items\":[" + six + "]}"));
        assertEquals(tooMany.toString(), "0", tooMany.getString("res"));
        assertEquals(1, manager.getDynamicShortcuts().size());
    }
}
