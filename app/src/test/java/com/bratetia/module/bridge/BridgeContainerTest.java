/*
 * Checks BridgeContainerActivity with its X5 web page fragment under Robolectric. open starts the
 * router, routes to the bridge web-view path with the page URL and any extras, captures the intent
 * the router started, builds the container from it and idles the looper so the page attaches. The
 * tests then reach into the fragment and its WebView to check orientation handling, saved-state
 * trimming, cache and cookie clearing, and the JavaScript "android" interface's saveCookies
 * action. Each test calls open afresh, so no activity is shared between tests.
 */
package com.bratetia.module.bridge;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.bratetia.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.network.DGOkHttpManager;
import com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-page container: orientation extras, the X5 page's saved state, its cache and
 * cookie clearing, and saveCookies reaching the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeContainerTest {
    /**
     * Its host is the domain passed to saveCookies, and cookies are set and read against this URL.
     */
    private static final String PAGE = "https://m.example.com/app/index.html";

    private BridgeContainerActivity open(Bundle extras) {
        Application app = WebTestSupport.startRouter(true);
        // The router starts an activity instead of returning one, so the started intent is
        // captured and then used to build the container.
        DGRouter.with(app).host("bridge").path("fragment_web_view").putString("open_url", PAGE).putAll(extras).forward();
        Intent intent = WebTestSupport.nextStarted(app);
        BridgeContainerActivity activity = Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get();
        // Idle so the page fragment is attached and its WebView exists before the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static BridgeX5WebViewFragment page(BridgeContainerActivity activity) {
        return (BridgeX5WebViewFragment) activity.getFragment();
    }

    private static WebView webView(BridgeContainerActivity activity) {
        // Under Robolectric the page's source view is a plain WebView, so shadow checks can be
        // made on it.
        return (WebView) page(activity).mSourceView.getView();
    }

    @Test
    public void orientationExtrasTurnThePageWithinTheSupportedMask() {
        Bundle left = new Bundle();
        left.putString("page_orientation", "landscape-left");
        left.putInt("page_supported_orientation", 2 | 8);
        // With the mask set to 2|8, the landscape-left request is honoured and becomes
        // SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(left).getRequestedOrientation());

        // landscape-right (16) is outside the default mask (portrait only): nothing changes
        Bundle right = new Bundle();
        right.putString("page_orientation", "landscape-right");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, open(right).getRequestedOrientation());
    }

    @Test
    public void savedStateKeepsThePageConfigsAndDropsAnOversizedWebViewState() {
        BridgeX5WebViewFragment page = page(open(new Bundle()));

        Bundle small = new Bundle();
        small.putByteArray("WEBVIEW_CHROMIUM_STATE", new byte[1024]);
        page.onSaveInstanceState(small);
        // A 1 KiB WebView state is small enough to stay in the bundle.
        assertTrue(small.containsKey("WEBVIEW_CHROMIUM_STATE"));

        Bundle large = new Bundle();
        // 512 * 1024 + 1 = 524289 bytes, one byte over 512 KiB, so the page drops this entry while
        // still saving its configs.
        large.putByteArray("WEBVIEW_CHROMIUM_STATE", new byte[512 * 1024 + 1]);
        page.onSaveInstanceState(large);
        assertFalse(large.containsKey("WEBVIEW_CHROMIUM_STATE"));
        // The page configs are kept as one entry for the one open page.
        assertEquals(1, large.getSparseParcelableArray("key_page_config_array").size());
    }

    @Test
    public void clearCacheAndClearCookieEmptyThePageStores() {
        BridgeContainerActivity activity = open(new Bundle());
        BridgeX5WebViewFragment page = page(activity);

        page.clearCache(false);
        // clearCache(false) clears both the WebView cache and its history.
        assertTrue(shadowOf(webView(activity)).wasClearCacheCalled());
        assertTrue(shadowOf(webView(activity)).wasClearHistoryCalled());

        CookieManager.getInstance().setCookie(PAGE, "sid=1");
        page.clearCookie();
        // Cookie removal may finish on a later looper turn, so idle before checking that the
        // cookie is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie(PAGE));
    }

    @Test
    public void saveCookiesReachesThePage() {
        BridgeContainerActivity activity = open(new Bundle());
        WebView webView = webView(activity);
        CookieManager.getInstance().setCookie(PAGE, "sid=7");
        // The bridge is exposed to page scripts as the JavaScript interface named "android".
        IBridgeFunctionDisposer android = (IBridgeFunctionDisposer) shadowOf(webView).getJavascriptInterface("android");
        // The message names the action, its parameters and the callback key the reply must carry.
        android.bridgeInvoke("{\"action\":\"saveCookies\",\"param\":{\"domainList\":[\"m.example.com\"]},\"callbackKey\":\"cbk_9\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(webView).getLastEvaluatedJavascript();
        // The reply is evaluated JavaScript that passes "cbk_9" and a result whose res is "1".
        assertTrue(reply, reply.contains("\"cbk_9\", {\"res\":\"1\""));
        // the bridge's requests to that host now send the page's cookie
        assertEquals("7", DGOkHttpManager.INSTANCE.getJavaNetCookieStore().get(URI.create(PAGE)).get(0).getValue());
    }
}
