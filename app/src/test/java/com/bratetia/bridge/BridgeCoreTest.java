/*
 * Drives the JS bridge through BridgeTestPage and reads the scripts it evaluates. Async calls
 * answer through a callback script for key cbk_1, which reply() unwraps into JSON. Sync calls
 * return JSON straight from invokeSync under keys prefixed "dgBridgeCall". "res" is "1" on
 * success, and on failure it is "0" with data.errCode. Native events and event-bus subscriptions
 * fire "__fire" scripts with the registered id until an "off" with the same name. Injection
 * produces the scripts that define the bridge objects.
 */
package com.bratetia.bridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BridgeCoreTest {

    /**
     * Strips the fixed callback prefix and the two characters after the JSON. The prefix is
     * checked first, with the script as the failure message. Only key cbk_1 is accepted.
     */
    private static String reply(String script) {
        String prefix = "if(window.dgBridge) {window.dgBridge.__callback(\"cbk_1\", ";
        assertTrue(script, script.startsWith(prefix));
        return script.substring(prefix.length(), script.length() - 2);
    }

    @Test
    public void asyncCallRepliesThroughCallbackScript() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();

        // Asks about two names. data maps each name to whether the bridge supports it.
        JSONObject ok = new JSONObject(reply(page.call("checkJsApi", "{\"jsApiList\":[\"checkJsApi\",\"noSuchApi\"]}")));
        assertEquals("1", ok.getString("res"));
        assertTrue(ok.getJSONObject("data").getBoolean("checkJsApi"));
        assertFalse(ok.getJSONObject("data").getBoolean("noSuchApi"));
    }

    @Test
    public void failedCallsReplyWithErrorCodes() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();

        // unknown function
        JSONObject unknown = new JSONObject(reply(page.call("noSuchApi", "{}")));
        assertEquals("0", unknown.getString("res"));
        assertEquals(10004, unknown.getJSONObject("data").getInt("errCode"));
        // no param at all: parse param failed
        JSONObject noParam = new JSONObject(reply(page.call("checkJsApi", null)));
        assertEquals(10001, noParam.getJSONObject("data").getInt("errCode"));
        // a param that is not the function's JSON object: invoke error
        JSONObject badParam = new JSONObject(reply(page.call("checkJsApi", "\"not json\"")));
        assertEquals(10005, badParam.getJSONObject("data").getInt("errCode"));
        // the function's own failure keeps its code and message
        JSONObject emptyList = new JSONObject(reply(page.call("checkJsApi", "{\"jsApiList\":[]}")));
        // An empty list fails inside the function itself. Its code and message come back
        // unchanged.
        assertEquals(10001, emptyList.getJSONObject("data").getInt("errCode"));
        assertEquals("jsApiList 不可为空", emptyList.getJSONObject("data").getString("msg"));
    }

    @Test
    public void syncCallAnswersThePrompt() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();

        String json = page.disposer.getJSFunctionInvoker()
                .invokeSync("dgBridgeCallcheckJsApi", "{\"param\":{\"jsApiList\":[\"getClipboardData\"]}}");
        JSONObject reply = new JSONObject(json);
        assertEquals("1", reply.getString("res"));
        assertTrue(reply.getJSONObject("data").getBoolean("getClipboardData"));

        // a prompt without the bridge prefix is not a bridge call
        assertEquals(null, page.disposer.getJSFunctionInvoker().invokeSync("hello", "{}"));
        // An unknown function fails on the sync path with the same 10004 as on the async path.
        assertEquals(10004, new JSONObject(page.disposer.getJSFunctionInvoker()
                .invokeSync("dgBridgeCallnoSuchApi", "{\"param\":{}}")).getJSONObject("data").getInt("errCode"));
    }

    @Test
    public void nativeEventOnFiresUntilOff() {
        BridgeTestPage page = BridgeTestPage.open();

        // Registering is itself acknowledged through cbk_1 with res "1".
        page.disposer.nativeEvent("{\"action\":\"on\",\"id\":\"e_a-1\",\"name\":\"onPagePause\",\"param\":{},\"callbackKey\":\"cbk_1\"}");
        assertTrue(page.lastScript().contains("__callback(\"cbk_1\", {\"res\":\"1\""));

        page.scripts.clear();
        page.activityController.pause();
        // The pause fires the registered id e_a-1 with an empty payload.
        assertEquals("if(window.dgBridge) {window.dgBridge.__fire('e_a-1', {});}", page.lastScript());

        page.disposer.nativeEvent("{\"action\":\"off\",\"name\":\"onPagePause\"}");
        page.scripts.clear();
        // After "off", a full resume and pause fires nothing.
        page.activityController.resume().pause();
        for (String script : page.scripts) {
            assertFalse(script, script.contains("__fire"));
        }
    }

    @Test
    public void eventBusTriggersReachSubscribersUntilOff() {
        BridgeTestPage page = BridgeTestPage.open();

        page.disposer.subscribeEvent("{\"action\":\"on\",\"id\":\"s_1\",\"name\":\"cart\",\"callbackKey\":\"cbk_1\"}");
        page.scripts.clear();
        page.disposer.subscribeEvent("{\"action\":\"trigger\",\"name\":\"cart\",\"post\":{\"count\":2}}");
        // Only the __fire script matters here, so other scripts produced by the trigger are
        // skipped.
        String fired = page.scripts.stream().filter(script -> script.contains("__fire")).findFirst().orElse("none");
        assertTrue(fired, fired.startsWith("if(window.dgBridge) {window.dgBridge.__fire('s_1', "));
        // The trigger's "post" object is passed through to subscriber s_1.
        assertTrue(fired, fired.contains("\"count\":2"));

        page.disposer.subscribeEvent("{\"action\":\"off\",\"name\":\"cart\"}");
        page.scripts.clear();
        // After "off", a trigger for the same name reaches no one.
        page.disposer.subscribeEvent("{\"action\":\"trigger\",\"name\":\"cart\",\"post\":{}}");
        for (String script : page.scripts) {
            assertFalse(script, script.contains("__fire"));
        }
    }

    @Test
    public void injectedScriptsDefineTheBridgeObjects() {
        BridgeTestPage page = BridgeTestPage.open();

        // Scripts are collected in the order they were evaluated.
        page.disposer.injectBridgeScript();
        List<String> scripts = new ArrayList<>(page.scripts);
        String all = String.join("\n", scripts);
        for (String script : scripts) {
            assertNotNull(script);
        }
        assertTrue(all.contains("window.dgRuntime = window.dgRuntime ||"));
        assertTrue(all.contains("window.JSBridge = {"));
        assertTrue(all.contains("var bridgeName = 'dgBridge';"));
        assertTrue(all.contains("\"checkJsApi\": function(data) { if (data && data.sync)"));
        assertTrue(all.contains("\"onPagePause\": function(data) { return window.JSBridge.nativeEventCall('onPagePause', data);"));
        // (?s) lets .* cross lines, and [^]]* keeps the match inside one array literal.
        assertTrue(all.matches("(?s).*window\\.dgBridge\\.info\\.supportFunctions = \\[[^]]*\"getScreenBrightness\".*"));
        // The init call must be the last script, after every definition it relies on.
        assertEquals("if (window.dgBridge) { window.dgBridge.init(); }", scripts.get(scripts.size() - 1));
    }
}
