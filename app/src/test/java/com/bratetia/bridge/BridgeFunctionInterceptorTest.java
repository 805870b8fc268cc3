/*
 * Tests how BridgeFunctionInterceptor decides whether a page may call a bridge function. It covers
 * private functions, which are refused unless a privileged list exists, and per-function rules
 * that carry white-list and black-list URL patterns. Each test builds a fresh interceptor and
 * opens a BridgeTestPage. Only the first test puts the interceptor into the bridge config; the
 * others call intercept directly and change pageUrl between checks. A result of true means the
 * call is refused.
 */
package com.bratetia.bridge;

import com.bratetia.bridge.core.impl.BridgeFunctionInterceptor;
import com.bratetia.bridge.core.impl.BridgeFunctionInterceptor.JSFuncInterceptRule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BridgeFunctionInterceptorTest {

    @Test
    public void interceptedCallIsRefusedWith10004() throws Exception {
        BridgeFunctionInterceptor interceptor = new BridgeFunctionInterceptor();
        interceptor.addPrivateFunctions("checkJsApi");
        // The interceptor goes into the container config, so calls made through the page's
        // disposer pass through it.
        BridgeTestPage page = BridgeTestPage.open(builder -> builder.setFunctionInterceptor(interceptor));

        // The async refusal is read from the text of the recorded reply script.
        String script = page.call("checkJsApi", "{\"jsApiList\":[\"checkJsApi\"]}");
        assertTrue(script, script.contains("\"errCode\":10004"));
        // the sync path refuses with 10005
        assertEquals(10005, new JSONObject(page.disposer.getJSFunctionInvoker()
                .invokeSync("dgBridgeCallcheckJsApi", "{\"param\":{}}")).getJSONObject("data").getInt("errCode"));
    }

    @Test
    public void privateFunctionsNeedAPrivilegedPage() {
        BridgeFunctionInterceptor interceptor = new BridgeFunctionInterceptor();
        interceptor.addPrivateFunctions("makePhoneCall");
        // No interceptor is set in the config here; intercept is called directly with the page as
        // its source.
        BridgeTestPage page = BridgeTestPage.open(null);

        page.pageUrl = "https://m.example.com/app/index.html";
        // With no privileged list, a private function is refused while functions that aren't
        // private pass.
        assertTrue(interceptor.intercept(page, "makePhoneCall"));
        assertFalse(interceptor.intercept(page, "checkJsApi"));

        // Once the page host matches the wildcard privileged pattern, the private function is no
        // longer refused.
        interceptor.setPrivilegedList(Collections.singletonList("*.example.com"));
        assertFalse(interceptor.intercept(page, "makePhoneCall"));
        page.pageUrl = "https://other.org/app/index.html";
        // a privileged list exists, so a private function is no longer refused by itself
        assertFalse(interceptor.intercept(page, "makePhoneCall"));
    }

    @Test
    public void blackAndWhiteListsGuardTheirApis() {
        BridgeFunctionInterceptor interceptor = new BridgeFunctionInterceptor();
        // In each rule the function list comes first, then the white-list, then the black-list; a
        // null list means no check of that kind.
        interceptor.setInterceptRuleList(Arrays.asList(
                new JSFuncInterceptRule(Collections.singletonList("getScreenBrightness"), null,
                        Collections.singletonList("evil.com*")),
                new JSFuncInterceptRule(Collections.singletonList("setClipboardData"),
                        Collections.singletonList("*.good.com/app/*"), null)));
        BridgeTestPage page = BridgeTestPage.open(null);

        page.pageUrl = "https://evil.com/x";
        assertTrue(interceptor.intercept(page, "getScreenBrightness"));
        // setClipboardData is refused on a page outside its white-list, while checkJsApi, which
        // has no rule, passes.
        assertTrue(interceptor.intercept(page, "setClipboardData"));
        assertFalse(interceptor.intercept(page, "checkJsApi"));

        page.pageUrl = "https://m.good.com/app/page";
        assertFalse(interceptor.intercept(page, "getScreenBrightness"));
        assertFalse(interceptor.intercept(page, "setClipboardData"));
        page.pageUrl = "https://good.com/app";
        // The white pattern also accepts the bare host with no subdomain and a path with nothing
        // after the app segment.
        assertFalse(interceptor.intercept(page, "setClipboardData"));
        page.pageUrl = "https://m.good.com/application";
        // A path that only begins with the same letters as the app segment does not match the
        // white pattern.
        assertTrue(interceptor.intercept(page, "setClipboardData"));
        page.pageUrl = null;
        // A null page URL counts as outside the white-list.
        assertTrue(interceptor.intercept(page, "setClipboardData"));
    }

    @Test
    public void aBlankPageIsOutsideEveryHostRule() {
        BridgeFunctionInterceptor interceptor = new BridgeFunctionInterceptor();
        interceptor.setInterceptRuleList(Collections.singletonList(
                new JSFuncInterceptRule(Collections.singletonList("setClipboardData"),
                        Collections.singletonList("*.good.com/app/*"), null)));
        BridgeTestPage page = BridgeTestPage.open(null);

        page.pageUrl = "about:blank";
        // about:blank matches no white-list pattern, while functions without any rule still pass.
        assertTrue(interceptor.intercept(page, "setClipboardData"));
        assertFalse(interceptor.intercept(page, "checkJsApi"));
    }
}
