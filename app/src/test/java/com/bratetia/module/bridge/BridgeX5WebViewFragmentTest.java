/*
 * Tests the X5 page through its WebViewClient and WebChromeClient callbacks, called by hand on the
 * shadow WebView. open routes a URL to the container, builds the activity and drains the looper,
 * and webView reaches through the fragment's wrapper to the plain WebView. The tests cover the
 * first load and the JavaScript object, the error pages for a load failure and for a blocked URL,
 * app-scheme links sent to the router, the prompt used as a synchronous bridge call, and script
 * injection when a page finishes. The injection test sets TestConfigService.inject and clears it
 * again at its end.
 */
package com.bratetia.module.bridge;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page opened as the app opens links (route bridge/fragment_web_view with open_url), shown by
 * the container in the X5 page, whose WebView is the system one under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeX5WebViewFragmentTest {
    private static final String PAGE = "https://m.example.com/app/index.html";
    /**
     * Tests compare only a prefix of the loaded URL, since the error page gets its errcode and
     * errurl as a query.
     */
    private static final String ERROR_PAGE = "file:///android_asset/bratetia/html/dg_yst_error.html";

    private BridgeContainerActivity open(String url) {
        Application app = WebTestSupport.startRouter(true);
        DGRouter.with(app).host("bridge").path("fragment_web_view").putString("open_url", url).forward();
        Intent intent = WebTestSupport.nextStarted(app);
        // Because this assertion sits in the helper, every test first checks that the route
        // reaches the container.
        assertEquals(BridgeContainerActivity.class.getName(), intent.getComponent().getClassName());
        BridgeContainerActivity activity = Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView webView(BridgeContainerActivity activity) {
        BridgeX5WebViewFragment fragment = (BridgeX5WebViewFragment) activity.getFragment();
        return (WebView) fragment.mSourceView.getView();
    }

    @Test
    public void containerShowsTheX5PageLoadingTheUrlWithTheAndroidObject() {
        BridgeContainerActivity activity = open(PAGE);
        assertTrue(activity.getFragment() instanceof BridgeX5WebViewFragment);
        ShadowWebView shadow = shadowOf(webView(activity));
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertNotNull(shadow.getJavascriptInterface("android"));
    }

    @Test
    public void mainFrameLoadErrorShowsTheErrorPage() {
        BridgeContainerActivity activity = open(PAGE);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The failing URL is the main page itself, which is what makes this a main-frame error.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The expected query carries errcode=-1 and the failing URL percent-encoded as errurl,
        // with ':' as %3A and '/' as %2F.
        assertTrue(loaded, loaded.startsWith(ERROR_PAGE + "?errcode=-1&errurl=https%3A%2F%2Fm.example.com"));
    }

    @Test
    public void blockedUrlShowsThe401Page() {
        // The blocked URL is the first one opened, so the 401 page is already the last load, with
        // no client callback involved.
        BridgeContainerActivity activity = open("https://m.example.com/blocked/page.html");
        String loaded = shadowOf(webView(activity)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(ERROR_PAGE + "?errcode=401&errurl=https%3A%2F%2Fm.example.com%2Fblocked"));
    }

    @Test
    public void appSchemeLinkGoesThroughTheRouter() {
        BridgeContainerActivity activity = open(PAGE);
        WebView webView = webView(activity);
        Application app = activity.getApplication();
        // dgxqb is the default scheme given in WebTestSupport.startRouter. The native link's
        // percent-encoded landing_url arrives decoded as open_url, and true means the WebView does
        // not load the link itself.
        boolean handled = shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "dgxqb://native?landing_url=https%3A%2F%2Fm.example.com%2Fnext.html");
        assertTrue(handled);
        Intent next = WebTestSupport.nextStarted(app);
        assertEquals(BridgeContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.example.com/next.html", next.getStringExtra("open_url"));
        // The container target for a link from this page is again the X5 fragment.
        assertEquals("fragment_x5_web_view", next.getStringExtra("target_fragment"));
        // a web link stays in the page
        assertTrue(!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.example.com/other.html"));
    }

    @Test
    public void promptIsTheSyncBridgeCall() throws Exception {
        BridgeContainerActivity activity = open(PAGE);
        WebView webView = webView(activity);
        AtomicReference<String> confirmed = new AtomicReference<>();
        // The receiver does nothing; overriding confirm captures the value the bridge answers
        // with.
        JsPromptResult result = new JsPromptResult(new android.webkit.JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(android.webkit.JsResult r) {
            }
        }) {
            @Override
            public void confirm(String value) {
                confirmed.set(value);
            }
        };
        // The message is the "dgBridgeCall" prefix followed by the API name, and the default value
        // holds the call's parameters as JSON. The answer's data maps each name in jsApiList to
        // whether it is available: checkJsApi true, noSuchApi false.
        boolean handled = shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, "dgBridgeCallcheckJsApi",
                "{\"param\":{\"jsApiList\":[\"checkJsApi\",\"noSuchApi\"]}}", result);
        assertTrue(handled);
        JSONObject data = new JSONObject(confirmed.get()).getJSONObject("data");
        assertTrue(confirmed.get(), data.getBoolean("checkJsApi"));
        assertTrue(confirmed.get(), !data.getBoolean("noSuchApi"));
    }

    @Test
    public void pageFinishedInjectsTheBridgeAndTheConfiguredScripts() {
        // The TypeToken keeps the list's element type, which Gson needs to build
        // BridgeInjectConfigBean items rather than maps.
        WebTestSupport.TestConfigService.inject = new com.google.gson.Gson().fromJson(
                "[{\"pattern\":\"*/app/*\",\"injectUrl\":\"//cdn.example.com/a.js\"}]",
                new com.google.gson.reflect.TypeToken<java.util.List<com.bratetia.module.model.config.BridgeInjectConfigBean>>() { }.getType());
        BridgeContainerActivity activity = open(PAGE);
        WebView webView = webView(activity);
        // The shadow WebView does not call its client when a page loads, so the test reports the
        // finished page itself.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        String last = shadowOf(webView).getLastEvaluatedJavascript();
        // Only the last evaluated script is kept, so the configured script must be the one run
        // after the bridge's own script.
        assertTrue(last, last.contains("script.src = '//cdn.example.com/a.js'"));
        // Cleared so later tests see a null inject list again.
        WebTestSupport.TestConfigService.inject = null;
    }
}
