/*
 * Drives the system-info, app-background, permission, toast, loading and notification bridge
 * actions through a fresh BridgeTestPage per test. Each test reads the reply script and then
 * checks the visible effect on Robolectric's shadows. These effects are the started intents,
 * granted permissions, the latest toast, the fragment manager and the decor view. Permission
 * requests that need the user go through PermissionUtils.PermissionActivity, which the test builds
 * from the intent the bridge starts.
 */
package app.bridge.function;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.library.uikit.DGLoadingDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.device.PermissionUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MiscFunctions, PermissionFunctionList and the uikit BridgeFunctionProvider through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscPermissionUikitFunctionsTest {

    /**
     * Takes the object after the first ", {" up to two characters before the end of the script.
     */
    private static JSONObject reply(String script) throws Exception {
        return new JSONObject(script.substring(script.indexOf(", {") + 2, script.length() - 2));
    }


    @Test
    public void systemInfoAndEnterBackground() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        JSONObject info = reply(page.call("getSystemInfo", "{}")).getJSONObject("data");
        // The reported model equals Build.MODEL, and the screen width is positive.
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertTrue(info.getInt("screenWidth") > 0);

        assertEquals("1", reply(page.call("appEnterBackground", "{}")).getString("res"));
        // appEnterBackground leaves by starting a HOME-category intent, which is the next activity
        // the application started.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void checkPermissionsReportsEachName() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // Only the location permissions are granted, so Location reports 1, the ungranted
        // Microphone reports 2, and the unknown name Teleport reports -1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        JSONObject result = reply(page.call("checkPermissions", "{\"checkList\":[\"Location\",\"Microphone\",\"Teleport\"]}"))
                .getJSONObject("data").getJSONObject("checkResult");
        assertEquals(1, result.getInt("Location"));
        assertEquals(2, result.getInt("Microphone"));
        assertEquals(-1, result.getInt("Teleport"));
        // An empty checkList fails with 10002 rather than returning an empty result.
        assertEquals(10002, reply(page.call("checkPermissions", "{\"checkList\":[]}")).getJSONObject("data").getInt("errCode"));
    }

    @Test
    public void requestPermissionAsksThroughThePermissionActivity() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        Application app = RuntimeEnvironment.getApplication();
        // Notifications reports -1 and WritePhotos reports 1, both answered at once without
        // starting an activity.
        assertEquals(-1, reply(page.call("requestPermission", "{\"name\":\"Notifications\"}")).getJSONObject("data").getInt("status"));
        assertEquals(1, reply(page.call("requestPermission", "{\"name\":\"WritePhotos\"}")).getJSONObject("data").getInt("status"));

        page.scripts.clear();
        // Location needs asking, so this call is sent without a synchronous wait and its reply is
        // read later from lastScript.
        page.disposer.bridgeInvoke("{\"action\":\"requestPermission\",\"param\":{\"name\":\"Location\"},\"callbackKey\":\"cbk_2\"}");
        Intent ask = null;
        long end = System.currentTimeMillis() + 5000;
        // The start of the permission activity may not be visible after one idle, so the loop
        // idles and polls for up to five seconds of wall time.
        while (ask == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ask = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(ask);
        assertEquals(PermissionUtils.PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The activity is built from the started intent so it receives the same extras the bridge
        // put there.
        PermissionUtils.PermissionActivity activity = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, ask).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The arrays are empty, and the reply of status 1 still follows, so the activity re-reads
        // the permissions just granted.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(1, reply(page.lastScript()).getJSONObject("data").getInt("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastAndLoading() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        assertEquals("1", reply(page.call("showToast", "{\"title\":\"Saved\",\"icon\":\"info\"}")).getString("res"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // A toast with no title fails with 10002.
        assertEquals(10002, reply(page.call("showToast", "{\"icon\":\"error\"}")).getJSONObject("data").getInt("errCode"));

        page.call("showLoading", "{\"title\":\"Wait\"}");
        // The dialog is shown through the fragment manager, so the looper must run before the tag
        // lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.FragmentManager fm = page.activityController.get().getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("DGLoadingDialog") instanceof DGLoadingDialog);
        page.call("hideLoading", "{}");
        // Another idle lets the removal commit before the check that the tag is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("DGLoadingDialog"));
    }

    @Test
    public void notificationMessageFloatsOverThePageUntilTapped() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // An emergencyLevel of 3 in extra adds a label beside the title and subtitle on the
        // floating card.
        assertEquals("1", reply(page.call("addNotificationMessage",
                "{\"title\":\"New order\",\"subtitle\":\"Table 4\",\"extra\":{\"emergencyLevel\":3}}")).getString("res"));
        View decor = page.activityController.get().getWindow().getDecorView();
        TextView title = BridgeTestPage.findText(decor, "New order");
        assertNotNull(title);
        assertNotNull(BridgeTestPage.findText(decor, "紧急"));
        View card = (View) title.getParent();
        // Walks up from the title to the view whose parent is the decor view itself, which is the
        // card added over the page.
        while (!(card.getParent() instanceof android.widget.FrameLayout && card.getParent() == decor)) {
            card = (View) card.getParent();
        }
        // Tapping the card removes it, so the title text is no longer found anywhere in the decor
        // view.
        card.performClick();
        assertNull(BridgeTestPage.findText(decor, "New order"));
    }
}
