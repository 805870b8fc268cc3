/*
 * Tests the router end to end with a test module whose class names cover an activity, a fragment,
 * a service, two global interceptors, a module provider and one class absent from the build. setUp
 * resets the statics, adds the module to the global registry and inits DGComponent with
 * auto-registration and the default scheme; tearDown removes the module. The annotated classes are
 * created by the router, so they report only through statics. Interceptors run from higher
 * priority down, and each may proceed, finish the callback itself or hold the chain. Recorder logs
 * every callback into events, so tests compare the full order.
 */
package com.bratetia.library.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bratetia.library.router.annotation.FragmentAnno;
import com.bratetia.library.router.annotation.GlobalInterceptorAnno;
import com.bratetia.library.router.annotation.ModuleAppAnno;
import com.bratetia.library.router.annotation.RouterAnno;
import com.bratetia.library.router.annotation.ServiceAnno;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.RouterErrorResult;
import com.bratetia.library.router.impl.RouterInterceptor;
import com.bratetia.library.router.impl.RouterRequest;
import com.bratetia.library.router.impl.RouterResult;
import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.router.status.ComponentActivityStack;
import com.bratetia.library.router.support.CallbackAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * Ordered log of interceptor steps, start actions and callback calls.
     */
    static final List<String> events = new ArrayList<>();
    /**
     * Holds the chain HighInterceptor keeps on "hold", so the test can resume it.
     */
    static RouterInterceptor.Chain pendingChain;
    /**
     * Counts TestServiceImpl constructions to show that lookups share one instance.
     */
    static int serviceInstances;
    static Application providerApp;

    /**
     * The last name has no class, yet every other class in the module still registers.
     */
    private final DGRouterRegistry.Module module = new DGRouterRegistry.Module("test",
            TestActivity.class.getName(), TestFragment.class.getName(), TestServiceImpl.class.getName(),
            LowInterceptor.class.getName(), HighInterceptor.class.getName(), TestProvider.class.getName(),
            "com.example.NotInTheBuild");
    private Application app;

    @Before
    public void setUp() {
        events.clear();
        pendingChain = null;
        serviceInstances = 0;
        app = RuntimeEnvironment.getApplication();
        DGRouterRegistry.MODULES.add(module);
        // autoRegisterModule picks up the module, and routes built without a scheme get dgxqb, as
        // the success URI shows.
        DGComponent.init(false, DGRouterConfig.with(app).autoRegisterModule(true).defaultScheme("dgxqb").build());
    }

    @After
    public void tearDown() {
        // Removed so the module doesn't stay in the static registry for later tests.
        DGRouterRegistry.MODULES.remove(module);
    }

    @Test
    public void routeStartsActivityWithExtrasWhateverTheScheme() {
        // With no url given, the default scheme is filled in.
        DGRouter.with().host("test").path("page").putString("k", "v")
                .afterStartAction(() -> events.add("after"))
                .forward(new Recorder());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v", intent.getStringExtra("k"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Order: both interceptors, then the after-start action, then onSuccess with the final
        // URI, then onEvent.
        assertEquals("[high, low, after, success dgxqb://test/page, event]", events.toString());

        // Only host and path select the target; the scheme and query are ignored.
        for (String url : new String[]{"demo://test/page?x=1", "other://test/page"}) {
            DGRouter.with(app).url(url).forward();
            assertEquals(TestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // From an Activity: no new task, and the activity stack knows it.
        Activity activity = Robolectric.buildActivity(TestActivity.class).create().get();
        // Creating the activity pushed it onto ComponentActivityStack.
        assertSame(activity, ComponentActivityStack.getInstance().getTopActivity());
        DGRouter.with(activity).url("dgxqb://test/page").forward();
        Intent fromActivity = shadowOf(activity).getNextStartedActivity();
        // Started from an Activity context, so NEW_TASK isn't added; starts from the Application
        // get it.
        assertEquals(0, fromActivity.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void unknownRouteReportsError() {
        // The path "none" isn't registered: both interceptors still run, then onError and onEvent
        // follow.
        DGRouter.with(app).url("dgxqb://test/none").forward(new Recorder());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[high, low, error, event]", events.toString());
    }

    @Test
    public void interceptorsCanEndTheRouteOrResumeItLater() {
        // High completes the route itself: Low and the start are skipped.
        DGRouter.with(app).host("test").path("page").putBoolean("stop", true).forward(new Recorder());
        assertEquals("[high, success dgxqb://test/page, event]", events.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // High keeps the chain and proceeds later, with a changed request.
        events.clear();
        DGRouter.with(app).url("dgxqb://test/none").putBoolean("hold", true).forward(new Recorder());
        // The chain is held, so nothing after High has run.
        assertEquals("[high]", events.toString());
        // The held request is rebuilt with a registered path; its bundle, including hold, carries
        // over.
        RouterRequest changed = pendingChain.request().toBuilder().path("page").build();
        // Resuming continues from the next interceptor; High doesn't run again.
        pendingChain.proceed(changed);
        assertEquals("[high, low, success dgxqb://test/page, event]", events.toString());
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("hold", false));
    }

    @Test
    public void modulesServicesAndFragmentsAreRegistered() {
        // The provider's onCreate received the application during init.
        assertSame(app, providerApp);
        assertTrue(DGModuleManager.getInstance().isRegistered("test"));
        assertFalse(DGModuleManager.getInstance().isRegistered("no-such-module"));

        // autoInit created the service during init; lookups share it.
        assertEquals(1, serviceInstances);
        TestService service = DGServiceManager.get(TestService.class);
        assertSame(service, DGServiceManager.requiredGet(TestService.class));
        assertEquals(1, serviceInstances);
        // get returns null for an unregistered interface, while requiredGet throws.
        assertNull(DGServiceManager.get(Runnable.class));
        assertThrows(IllegalStateException.class, () -> DGServiceManager.requiredGet(Runnable.class));

        // navigate builds a new fragment on each call, with the put values as arguments; an
        // unknown name gives null.
        Fragment fragment = DGRouter.with("test_fragment").putString("a", "b").navigate();
        assertTrue(fragment instanceof TestFragment);
        assertEquals("b", fragment.getArguments().getString("a"));
        assertNotSame(fragment, DGRouter.with("test_fragment").navigate());
        assertNull(DGRouter.with("no_fragment").navigate());
    }

    /**
     * Logs each callback kind into events.
     */
    static class Recorder extends CallbackAdapter {
        @Override
        public void onSuccess(RouterResult result) {
            events.add("success " + result.getFinalRequest().uri);
        }

        @Override
        public void onError(RouterErrorResult errorResult) {
            events.add("error");
        }

        @Override
        public void onEvent(RouterResult result, RouterErrorResult errorResult) {
            events.add("event");
        }
    }

    @RouterAnno(path = "page")
    public static class TestActivity extends Activity {
    }

    @FragmentAnno("test_fragment")
    public static class TestFragment extends Fragment {
    }

    public interface TestService {
    }

    @ServiceAnno(value = TestService.class, autoInit = true)
    public static class TestServiceImpl implements TestService {
        public TestServiceImpl() {
            // Each construction is counted.
            serviceInstances++;
        }
    }

    @ModuleAppAnno
    public static class TestProvider {
        public void onCreate(Application application) {
            providerApp = application;
        }
    }

    /**
     * Higher priority runs first, so 3000 comes before 2999.
     */
    @GlobalInterceptorAnno(priority = 3000)
    public static class HighInterceptor implements RouterInterceptor {
        @Override
        public void intercept(Chain chain) {
            events.add("high");
            if (chain.request().bundle.getBoolean("stop")) {
                // Calling onSuccess here ends the route without proceeding, so Low and the start
                // never run.
                chain.callback().onSuccess(new RouterResult(chain.request(), chain.request()));
            } else if (chain.request().bundle.getBoolean("hold")) {
                // Neither proceeding nor calling back leaves the route pending until the test
                // calls proceed.
                pendingChain = chain;
            } else {
                chain.proceed(chain.request());
            }
        }
    }

    @GlobalInterceptorAnno(priority = 2999)
    public static class LowInterceptor implements RouterInterceptor {
        @Override
        public void intercept(Chain chain) {
            events.add("low");
            chain.proceed(chain.request());
        }
    }
}
