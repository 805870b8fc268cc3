/*
 * Tests links through the router's global interceptors, with a recording interceptor added as a
 * module under a fixed name. setUp clears the record, adds the module once and starts the router,
 * so each test sees the scheme interceptor's rewrites in the recorded requests. Recorded requests
 * end with a success callback, so no activity starts for them. The open_by_system test instead
 * registers a fake browser and watches the started VIEW intent, and the clipboard test checks that
 * a shared link is used once.
 */
package com.bratetia.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.DGRouterRegistry;
import com.bratetia.library.router.annotation.GlobalInterceptorAnno;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.RouterInterceptor;
import com.bratetia.library.router.impl.RouterRequest;
import com.bratetia.library.router.impl.RouterResult;
import com.bratetia.library.router.support.CallbackAdapter;
import com.bratetia.library.router.impl.RouterErrorResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.scheme.SchemeRouter;

/**
 * Links through the router's global interceptors: the scheme interceptor rewrites them, and a
 * last interceptor of the test records what would be opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterLinksTest {
    /**
     * Static because the router builds Recorder from its class name, so the interceptor can reach
     * only shared state; setUp clears it before each test.
     */
    static final List<RouterRequest> opened = new ArrayList<>();
    private static final DGRouterRegistry.Module RECORDER =
            new DGRouterRegistry.Module("links-test", Recorder.class.getName());
    private Application app;

    @Before
    public void setUp() {
        opened.clear();
        app = RuntimeEnvironment.getApplication();
        // MODULES is a static list shared by all tests, so the module is added only when it is not
        // already there.
        if (!DGRouterRegistry.MODULES.contains(RECORDER)) {
            DGRouterRegistry.MODULES.add(RECORDER);
        }
        // The router starts after the recorder is registered, so the recorder is part of the
        // chain.
        FrameworkFacade.INSTANCE.initRouter();
    }

    @Test
    public void webLinksOpenTheWebPage() {
        RouterRequest request = open("https://example.org/a?b=1");
        assertEquals("bridge", request.uri.getHost());
        assertEquals("/fragment_web_view", request.uri.getPath());
        // The open_url is the whole original string, query included.
        assertEquals("https://example.org/a?b=1", request.bundle.getString("open_url"));
    }

    @Test
    public void appSchemeLinksOpenTheirTargets() {
        // Encoding keeps the landing URL's ':' and '/' inside one query value; the router hands it
        // on decoded.
        String landing = Uri.encode("https://example.org/p");
        RouterRequest openLink = open("dgxqb://open?landing_url=" + landing);
        assertEquals("/fragment_web_view", openLink.uri.getPath());
        assertEquals("https://example.org/p", openLink.bundle.getString("open_url"));
        // "open" adds FLAG_ACTIVITY_CLEAR_TOP, while "native" at 534 leaves the flags empty.
        assertTrue(openLink.intentFlags.contains(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        RouterRequest nativeLink = open("dgxqb://native?landing_url=" + landing);
        assertEquals("/fragment_web_view", nativeLink.uri.getPath());
        assertTrue(nativeLink.intentFlags.isEmpty());

        RouterRequest tab = open("dgxqb://switchTab?tag=mine");
        assertEquals("/activity_bridge_main", tab.uri.getPath());
        // switchTab goes to the home activity, with its tag passed on as tab_tag.
        assertEquals("mine", tab.bundle.getString("tab_tag"));
    }

    @Test
    public void openBySystemStartsTheViewIntent() {
        // Built to match the intent the router starts, so it serves both as the key for the fake
        // resolve info and as the expected data.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/doc"));
        List<String> results = new ArrayList<>();
        DGRouter.with(app).url("https://example.org/doc").putBoolean("open_by_system", true).forward(new Outcome(results));
        shadowOf(Looper.getMainLooper()).idle();
        // With no activity able to handle the VIEW intent, the forward ends in onError.
        assertEquals("[error]", results.toString());

        // The fake browser entry lets the package manager resolve the intent, so the same forward
        // now succeeds and starts it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        DGRouter.with(app).url("https://example.org/doc").putBoolean("open_by_system", true).forward(new Outcome(results));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error, success]", results.toString());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(view.getData(), started.getData());
        // Neither open_by_system forward reaches the recorder.
        assertTrue(opened.isEmpty());
    }

    @Test
    public void clipboardLinkIsOpenedOnceThenCleared() {
        // The JSON gives the link to open; the clip text is a prefix followed by this Base64.
        String payload = Base64.encodeToString("{\"openUrl\":\"https://example.org/shared\"}"
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "10xqbdata://" + payload));

        // The first jump opens the link and empties the clip; the second finds nothing to open, so
        // the count stays at one.
        SchemeRouter.jumpFromClipboard();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/shared", opened.get(0).bundle.getString("open_url"));
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        SchemeRouter.jumpFromClipboard();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, opened.size());
    }

    /**
     * Forwards the URL, drains the looper and requires exactly one new recorded request, which it
     * returns; zero or two new requests fail the test.
     */
    private RouterRequest open(String url) {
        int before = opened.size();
        DGRouter.with(app).url(url).forward();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, opened.size());
        return opened.get(before);
    }

    /**
     * The recorder calls onSuccess and never passes the request on, so the chain ends here for
     * every link it records.
     */
    @GlobalInterceptorAnno(priority = 1)
    public static class Recorder implements RouterInterceptor {
        @Override
        public void intercept(Chain chain) {
            opened.add(chain.request());
            chain.callback().onSuccess(new RouterResult(chain.request(), chain.request()));
        }
    }

    /**
     * Records each outcome as a word in call order, so the list prints as "[error, success]" after
     * one failure and one success.
     */
    static class Outcome extends CallbackAdapter {
        private final List<String> results;

        Outcome(List<String> results) {
            this.results = results;
        }

        @Override
        public void onSuccess(RouterResult result) {
            results.add("success");
        }

        @Override
        public void onError(RouterErrorResult errorResult) {
            results.add("error");
        }
    }
}
