/*
 * A test page for the bridge that registers the bridge container for HOST and attaches itself as a
 * fragment to a Robolectric activity. It then creates a function disposer with itself as both the
 * source and the JS executor. Tests send calls through call, which builds the JSON a page would
 * pass to bridgeInvoke, and read the reply with lastScript, which pumps the main looper until
 * callJs has recorded a script. The scripts list may be written from a bridge worker thread, so
 * every access locks it. The bridge reads pageUrl through getSourcePageUrl, and tests change it
 * between checks.
 */
package com.bratetia.bridge;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratetia.bridge.core.Bridge;
import com.bratetia.bridge.core.BridgeConfig;
import com.bratetia.bridge.core.BridgeSourceFragment;
import com.bratetia.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;
import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.module.bridge.BridgeContainerConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.core.startup.AppContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * A bridge page as the web fragment hosts it: a BridgeSourceFragment in an AppCompatActivity,
 * whose JS executor records the scripts instead of evaluating them.
 */
public class BridgeTestPage extends BridgeSourceFragment<View> implements IBridgeJSExecutor {
    /** The app's bridge tag (manifest meta-data BRIDGE_USER_AGENT_TAG), host and provider. */
    public static final String HOST = "dgxqb";

    /**
     * callJs appends here from any thread, and call and lastScript clear and read it; all access
     * locks the list itself.
     */
    public final List<String> scripts = new ArrayList<>();
    public String pageUrl = "https://m.example.com/app/index.html";
    /**
     * Set by open only after the fragment has been added, and null before that.
     */
    public IBridgeFunctionDisposer disposer;
    public ActivityController<TestActivity> activityController;

    public static class TestActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme must be set before super.onCreate, or AppCompatActivity refuses
            // to create.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    /** Registers the app's config for HOST (with an extra step on its builder) and opens a page. */
    public static BridgeTestPage open(java.util.function.Consumer<BridgeConfig.Builder> extra) {
        return open(extra, new BridgeTestPage());
    }

    /** Opens the given page (e.g. a subclass adding a host interface). */
    public static <P extends BridgeTestPage> P open(java.util.function.Consumer<BridgeConfig.Builder> extra, P page) {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkFacade.app = new AppContext(app);
        // Robolectric's package manager shadow exposes mutable ApplicationInfo, so the bridge tag
        // can be written into the manifest meta-data at run time.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("BRIDGE_USER_AGENT_TAG", HOST);
        BridgeConfig.Builder builder = BridgeContainerConfig.builder(app, HOST);
        // extra may be null; it runs before build, so it can add settings such as a function
        // interceptor.
        if (extra != null) {
            extra.accept(builder);
        }
        Bridge.createBridgeContainer(app, builder.build());

        // setup drives the activity through create, start and resume. commitNow attaches the
        // fragment synchronously, so onCreateView has set mSourceView before the disposer is made.
        page.activityController = Robolectric.buildActivity(TestActivity.class).setup();
        page.activityController.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        // The page serves as both source and JS executor, so every reply ends up in scripts.
        page.disposer = Bridge.createFunctionDisposer(page, page);
        return page;
    }

    public static BridgeTestPage open() {
        return open(null);
    }

    /** The first TextView under view that shows text, or null. */
    public static TextView findText(View view, String text) {
        // This is a depth-first search; contentEquals compares the text as a CharSequence, which
        // need not be a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // mSourceView is the inherited field for the page's view; a plain View is enough because
        // scripts are never evaluated.
        mSourceView = new View(inflater.getContext());
        root.addView(mSourceView);
        return root;
    }

    @Override
    public String sourceHost() {
        return HOST;
    }

    @Override
    public IBridgeJSExecutor getBridgeJSExecutor() {
        return this;
    }

    @Override
    public String getSourcePageUrl() {
        return pageUrl;
    }

    @Override
    public void callJs(String js) {
        synchronized (scripts) {
            scripts.add(js);
        }
    }

    @Override
    public void callJs(String js, ICallback callback) {
        // The callback is dropped; the script is only recorded.
        callJs(js);
    }

    /** The last script recorded, waiting (up to 5 s) for one when a function answers off the main thread. */
    public String lastScript() {
        // The deadline is 5000 ms. Each pass idles the main looper so posted replies run, then
        // sleeps 10 ms so replies from worker threads can arrive.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (scripts) {
                if (!scripts.isEmpty()) {
                    return scripts.get(scripts.size() - 1);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when no script arrived before the deadline.
        throw new AssertionError("no script");
    }

    /** Calls a function as window.android.bridgeInvoke would and returns the reply script. */
    public String call(String action, String param) {
        synchronized (scripts) {
            // Clearing first makes lastScript return this call's reply rather than an earlier one.
            scripts.clear();
        }
        // param is inserted raw, so it must already be JSON, and null leaves the param key out.
        // For example, call("x", "{}") sends {"action":"x","param":{},"callbackKey":"cbk_1"}.
        disposer.bridgeInvoke("{\"action\":\"" + action + "\"," + (param == null ? "" : "\"param\":" + param + ",") + "\"callbackKey\":\"cbk_1\"}");
        return lastScript();
    }
}
