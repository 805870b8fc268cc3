package com.bratetia.module.share;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.bridge.WebTestSupport;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * A web page as the app opens it (the X5 page in the container, a PageContext and WebViewHost),
 * whose bridge functions are called through the page's android object.
 */
public final class SharePage {
    public static final String PAGE = "https://m.example.com/app/index.html";

    /** The share config the config service answers; null as the test config service does. */
    public static class ShareConfigService extends WebTestSupport.TestConfigService {
        public static BridgeShareConfigBean share;

        @Override
        public BridgeShareConfigBean getBridgeShareConfigBean() {
            return share;
        }
    }

    public final BridgeContainerActivity activity;
    public final WebView webView;
    private int calls;

    private SharePage(BridgeContainerActivity activity) {
        this.activity = activity;
        this.webView = (WebView) ((BridgeX5WebViewFragment) activity.getFragment()).mSourceView.getView();
    }

    public static SharePage open() {
        Application app = WebTestSupport.startRouter(false);
        DGServiceManager.register(IDGConfigService.class, ShareConfigService.class);
        DGRouter.with(app).host("bridge").path("fragment_web_view").putString("open_url", PAGE).forward();
        Intent intent = WebTestSupport.nextStarted(app);
        BridgeContainerActivity activity = Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get();
        idle();
        return new SharePage(activity);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the function as window.android.bridgeInvoke does and returns the script it answers with. */
    public String call(String action, String param) {
        String key = "cbk_share_" + (++calls);
        invoke("{\"action\":\"" + action + "\",\"param\":" + param + ",\"callbackKey\":\"" + key + "\"}");
        return lastScriptWith(key);
    }

    public void invoke(String payload) {
        callAndroid("bridgeInvoke", payload);
    }

    /** Subscribes to (or off) a native event as window.android.nativeEvent does. */
    public void nativeEvent(String payload) {
        callAndroid("nativeEvent", payload);
    }

    private void callAndroid(String method, String payload) {
        Object android = shadowOf(webView).getJavascriptInterface("android");
        try {
            android.getClass().getMethod(method, String.class).invoke(android, payload);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The last evaluated script once it contains the text, waiting up to 5 s; null when none did. */
    public String lastScriptWith(String text) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.contains(text)) {
                return script;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }
}
