/*
 * Checks that with the dev_app_use_x5_webkit preference set to false, routing
 * bridge/fragment_web_view yields a container intent whose target_fragment is
 * fragment_def_web_view. The container then hosts BridgeWebViewFragment on a system WebView. The
 * test checks the loaded URL and the "android" JavaScript interface. It also checks that a
 * main-frame request to a URL containing "blocked" is taken over and replaced by the 401 error
 * page.
 */
package com.bratetia.module.bridge;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.bridge.view.BridgeWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.storage.CacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With X5 turned off by the developer preference, links open the system-WebView page.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewFragmentTest {

    @Test
    public void x5OffOpensTheSystemWebViewPage() {
        // The preference is written before routing because the fragment choice is already in the
        // intent, which is checked before the activity exists; the X5 test expects
        // fragment_x5_web_view for the same route.
        CacheManager.getPreferences().put("dev_app_use_x5_webkit", false);
        Application app = WebTestSupport.startRouter(true);
        DGRouter.with(app).host("bridge").path("fragment_web_view").putString("open_url", "https://m.example.com/a.html").forward();
        Intent intent = WebTestSupport.nextStarted(app);
        assertEquals("fragment_def_web_view", intent.getStringExtra("target_fragment"));
        BridgeContainerActivity activity = Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Here mSourceView is the WebView itself, not a wrapper as in the X5 fragment.
        BridgeWebViewFragment page = (BridgeWebViewFragment) activity.getFragment();
        WebView webView = page.mSourceView;
        assertEquals("https://m.example.com/a.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("android"));
        // a blocked link in the page shows the 401 page
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                new android.webkit.WebResourceRequest() {
                    // Only the URL matters to the check: "blocked" makes
                    // TestConfigService.isInterceptUrl answer true, and the other members only
                    // satisfy the interface.
                    public android.net.Uri getUrl() { return android.net.Uri.parse("https://m.example.com/blocked.html"); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return true; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
                }));
        // The error page load is posted, so the looper must run before the last loaded URL
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("dg_yst_error.html?errcode=401"));
    }
}
