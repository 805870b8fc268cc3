/*
 * Checks the router interceptor for the app-scheme scan link. A recording global interceptor is
 * registered once as a router module, so any request that gets past the scan handling is captured
 * in the static opened list and completed with success. startScan routes the scan link from a
 * plain host activity and confirms that the scanner activity was launched in callback mode while
 * nothing was routed or answered yet. The tests then call the static scan listener directly, as
 * the scanner would, and idle the main looper so the posted routing runs.
 */
package com.bratetia.library.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.DGRouterRegistry;
import com.bratetia.library.router.annotation.GlobalInterceptorAnno;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.RouterErrorResult;
import com.bratetia.library.router.impl.RouterInterceptor;
import com.bratetia.library.router.impl.RouterRequest;
import com.bratetia.library.router.impl.RouterResult;
import com.bratetia.library.router.support.CallbackAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.scan.ui.ScanConfig;

/**
 * The app-scheme "scan" link opens the scanner; the scanned text is then routed as a link, and a
 * cancel ends the route with an error. Other links pass by.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterScanInterceptorTest {
    /**
     * Static because the router builds Recorder from its class name, so the test can only read
     * what it saw through this list.
     */
    static final List<RouterRequest> opened = new ArrayList<>();
    private static final DGRouterRegistry.Module RECORDER =
            new DGRouterRegistry.Module("scan-test", Recorder.class.getName());
    private final List<String> results = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        opened.clear();
        // MODULES is static and outlives each test, so the module is added only once and the list
        // never holds duplicates.
        if (!DGRouterRegistry.MODULES.contains(RECORDER)) {
            DGRouterRegistry.MODULES.add(RECORDER);
        }
        // Run after the module is registered so the router picks up Recorder as a global
        // interceptor.
        FrameworkFacade.INSTANCE.initRouter();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void scanLinkOpensTheScannerAndRoutesTheScannedLink() {
        startScan();
        ScanConfig.resultListener.onResult("qrCode", "https://example.org/scanned");
        // Routing is posted to the main looper; without idling, neither the interceptor nor the
        // callback would have run yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, opened.size());
        // The scanned text is routed as a new request whose bundle carries it under "open_url".
        assertEquals("https://example.org/scanned", opened.get(0).bundle.getString("open_url"));
        assertEquals("[success]", results.toString());
    }

    @Test
    public void cancelledScanEndsTheRouteWithAnError() {
        startScan();
        ScanConfig.resultListener.onCancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(opened.isEmpty());
        assertEquals("[error]", results.toString());
    }

    @Test
    public void otherLinksPassBy() {
        // A web link whose path is "scan" is not the app-scheme scan link, so it passes straight
        // to Recorder.
        DGRouter.with(host).url("https://example.org/scan").forward(new Outcome(results));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, opened.size());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private void startScan() {
        DGRouter.with(host).url("dgxqb://scan").forward(new Outcome(results));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DGScanKitActivity.class.getName(), started.getComponent().getClassName());
        // The interceptor switches the scanner to callback mode, so the scan result comes back
        // through ScanConfig.resultListener.
        assertTrue(ScanConfig.Holder.instance.useCallback);
        assertTrue(opened.isEmpty());
        assertTrue(results.isEmpty());
    }

    @GlobalInterceptorAnno(priority = 1)
    public static class Recorder implements RouterInterceptor {
        @Override
        public void intercept(Chain chain) {
            opened.add(chain.request());
            // Completes the chain with success, passing the request as both arguments of
            // RouterResult, so routed links end with "success".
            chain.callback().onSuccess(new RouterResult(chain.request(), chain.request()));
        }
    }

    /**
     * Records only how the route ended, as "success" or "error", in the list passed in.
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
