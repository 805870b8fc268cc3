/*
 * Routes to the X5 web page fragment inside BridgeContainerActivity, then calls navigation bridge
 * actions the way the page does, through the "android" JavaScript interface of its WebView. Each
 * reply is read from the last script the WebView evaluated, matched by a callback key that is
 * unique to each call. The tests check what the reply says and its effect on the activity: the nav
 * bar title, the requested orientation and the next started intent. One test uses SharePage
 * instead to fire the screenshot event.
 */
package app.bridge.function;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.bridge.WebTestSupport;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.share.SharePage;
import com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NavigationFunctions called as a page in the app's container calls them: through the "android"
 * object of the X5 page's WebView, the reply read from the script the page evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationFunctionsTest {
    /**
     * The URL passed as open_url; the tests never load it over the network.
     */
    private static final String PAGE = "https://m.example.com/app/index.html";

    private BridgeContainerActivity activity;
    /**
     * A per-test counter that makes each callback key unique.
     */
    private int calls;
    private WebView webView;

    private void open() {
        // Builds the routed page: the router's forward only records the start intent, and that
        // intent is then used to build the container activity by hand.
        Application app = WebTestSupport.startRouter(true);
        DGRouter.with(app).host("bridge").path("fragment_web_view").putString("open_url", PAGE).forward();
        Intent intent = WebTestSupport.nextStarted(app);
        activity = Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView is taken from the fragment's source view, because the JavaScript interface
        // and the evaluated scripts live on its shadow.
        webView = (WebView) ((BridgeX5WebViewFragment) activity.getFragment()).mSourceView.getView();
    }

    /** Calls window.android.bridgeInvoke and returns the reply {res, data}. */
    private JSONObject call(String action, String param) throws Exception {
        // The interface is looked up by its name and invoked through reflection, so the test needs
        // no compile-time type for it.
        Object android = shadowOf(webView).getJavascriptInterface("android");
        // The key is built from the action and the counter, for example cbk_pageInfo_2, so an
        // earlier reply left in the WebView cannot be taken for this one.
        String key = "cbk_" + action + "_" + (++calls);
        android.getClass().getMethod("bridgeInvoke", String.class).invoke(android,
                "{\"action\":\"" + action + "\",\"param\":" + param + ",\"callbackKey\":\"" + key + "\"}");
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // openWindow replies 200 ms after routing: let the main looper's clock move on
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // Only the last evaluated script is seen; it counts as the reply once it holds the
            // quoted key.
            if (js != null && js.contains("\"" + key + "\"")) {
                // The object is cut from the first ", {" to the last ")" of the script.
                return new JSONObject(js.substring(js.indexOf(", {") + 2, js.lastIndexOf(")")));
            }
            Thread.sleep(10);
        }
        // No reply within about five seconds fails the test rather than hanging.
        throw new AssertionError("no reply to " + action);
    }


    @Test
    public void setNavigationBarTitleShowsTheTitleInTheNavBar() throws Exception {
        open();
        JSONObject reply = call("setNavigationBarTitle", "{\"title\":\"Orders\",\"titleColor\":\"#FF0000\"}");
        assertEquals(reply.toString(), "1", reply.getString("res"));
        DGNavigationBar navBar = ((BridgeX5WebViewFragment) activity.getFragment()).getNavigationBar();
        TextView title = BridgeTestPage.findText(navBar, "Orders");
        assertNotNull(title);
        // The text colour is read as ARGB, so "#FF0000" becomes opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
    }

    @Test
    public void pageInfoAnswersThePagesInfo() throws Exception {
        open();
        call("setNavigationBarTitle", "{\"title\":\"Orders\"}");
        JSONObject reply = call("pageInfo", "{}");
        // pageInfo reports the title that setNavigationBarTitle set earlier on the same page.
        assertEquals(reply.toString(), "Orders", reply.getJSONObject("data").getString("titleText"));
    }

    @Test
    public void onScreenshotFiresToItsSubscriber() {
        SharePage page = SharePage.open();
        // Registers for onScreenshot with the id e_shot; the fired event is then matched by that
        // id.
        page.nativeEvent("{\"action\":\"on\",\"id\":\"e_shot\",\"name\":\"onScreenshot\",\"param\":{},\"callbackKey\":\"e_shot\"}");
        // A change notification on the external images URI stands in for a new screenshot being
        // saved.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        String fired = page.lastScriptWith("__fire");
        assertTrue(fired, fired.contains("e_shot"));
    }

    @Test
    public void screenOrientationTakesThreeNamesOnly() throws Exception {
        open();
        assertEquals("1", call("setupScreenOrientation", "{\"orientation\":\"landscape-right\"}").getString("res"));
        // landscape-right maps to SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        JSONObject empty = call("setupScreenOrientation", "{}");
        // A missing orientation fails with res "0" and 10002, and an unknown name fails with
        // 10005.
        assertEquals("0", empty.getString("res"));
        assertEquals(10002, empty.getJSONObject("data").getInt("errCode"));
        JSONObject unknown = call("setupScreenOrientation", "{\"orientation\":\"upside-down\"}");
        assertEquals(10005, unknown.getJSONObject("data").getInt("errCode"));
        // Neither failure changed the orientation set by the first call.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void openWindowRoutesTheUrlAndRepliesAfterRouting() throws Exception {
        open();
        JSONObject missing = call("openWindow", "{\"url\":\"\"}");
        // An empty url fails with 10002 and routes nowhere.
        assertEquals(10002, missing.getJSONObject("data").getInt("errCode"));

        JSONObject reply = call("openWindow", "{\"url\":\"https://m.example.com/next.html\",\"firstShowOrientation\":\"portrait\"}");
        assertEquals(reply.toString(), "1", reply.getString("res"));
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // The routed intent carries the URL as open_url and firstShowOrientation as
        // page_orientation.
        assertEquals("https://m.example.com/next.html", next.getStringExtra("open_url"));
        assertEquals("portrait", next.getStringExtra("page_orientation"));
    }

    @Test
    public void navBarDesignSizeAndWindowsDescribeThePage() throws Exception {
        open();
        JSONObject size = call("navBarDesignSize", "{}").getJSONObject("data");
        assertEquals("portrait", size.getString("currentOrientation"));
        // A freshly opened page is portrait, and the portrait layout has a positive content bar
        // height.
        assertTrue(size.getJSONObject("portrait").getInt("contentBarHeight") > 0);

        JSONObject windows = call("getCurrentWindows", "{}");
        assertEquals(windows.toString(), "1", windows.getString("res"));
    }
}
