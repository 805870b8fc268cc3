/*
 * Runs the clipboard, API-check, screen-brightness and keep-screen-on functions end to end. Each
 * test opens a BridgeTestPage with the default config, calls the functions by name and unpacks
 * each reply script with data. The calls in one test share a page, so a set call's effect shows up
 * in the next get.
 */
package com.bratetia.bridge;

import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Functions of app.bridge.function.FunctionRegister, found through the services file and called
 * through the invoker.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionRegisterTest {

    private static JSONObject data(String script) throws Exception {
        // The JSON starts after the first ", {" (indexOf plus 2 skips the comma and space), and
        // the script's last two characters are dropped.
        String json = script.substring(script.indexOf(", {") + 2, script.length() - 2);
        JSONObject reply = new JSONObject(json);
        // A res of "1" marks success; the raw JSON is used as the failure message.
        assertEquals(json, "1", reply.getString("res"));
        return reply.getJSONObject("data");
    }

    @Test
    public void clipboardRoundTrip() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();

        data(page.call("setClipboardData", "{\"data\":\"hello bridge\"}"));
        // getClipboardData runs on the bridge's thread pool
        assertEquals("hello bridge", data(page.call("getClipboardData", "{}")).getString("data"));
    }

    @Test
    public void checkJsApiRenamesAndChecksNames() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();

        // renameAPIKeys maps the page's alias to a real name, and the result is keyed by real
        // names: three names asked give three entries.
        JSONObject result = data(page.call("checkJsApi",
                "{\"jsApiList\":[\"clip\",\"setKeepScreenOn\",\"scan\"],\"renameAPIKeys\":{\"clip\":\"getClipboardData\"}}"));
        assertTrue(result.getBoolean("getClipboardData"));
        assertTrue(result.getBoolean("setKeepScreenOn"));
        assertFalse(result.getBoolean("scan"));
        assertEquals(3, result.length());
    }

    @Test
    public void screenBrightnessAndKeepScreenOnChangeThePageWindow() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();

        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window starts with no
        // brightness override.
        assertEquals(-1.0, data(page.call("getScreenBrightness", "{}")).getDouble("value"), 0.001);
        data(page.call("setScreenBrightness", "{\"number\":0.5}"));
        assertEquals(0.5, data(page.call("getScreenBrightness", "{}")).getDouble("value"), 0.001);

        data(page.call("setKeepScreenOn", "{\"keepScreenOn\":true}"));
        // The flag is read from the window of the activity that hosts the page fragment.
        int flags = page.activityController.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
