/*
 * Tests the getLocation and openLocation bridge functions as a page calls them. invoke sends a raw
 * bridge message with a fixed callback key and does not wait, so tests can see that no reply
 * exists yet. page.call is used when the answer is immediate. A reply is read from the page's last
 * script. Permissions and provider state are set through Robolectric shadows of the application
 * and of LocationManager, and each location location-facade setup runs before every test.
 */
package app.location.bridge;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.module.map.bean.MapNavigateBean;
import com.bratetia.module.map.ui.MapNavigateActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import location.api.LocationFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * getLocation (LocationBridgeModule) and openLocation (MapBridgeModule), found through the
 * services file and called as a page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationMapBridgeTest {
    /**
     * Both permissions are requested together; the denial test expects exactly these two in a
     * single request.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // what the common module does at start
        LocationFacade.InstanceHolder.INSTANCE.init(app);
    }

    /** Calls a function without waiting for its answer, as the page does. */
    private static void invoke(BridgeTestPage page, String action, String param) {
        // The message carries param as raw JSON, so the caller must pass a valid JSON object.
        // Idling the main looper runs the work the bridge posted.
        page.disposer.bridgeInvoke("{\"action\":\"" + action + "\",\"param\":" + param + ",\"callbackKey\":\"cbk_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject reply(String script) throws Exception {
        // The object starts at the brace after the first ", {" and ends before the script's last
        // two characters, so the script must end with exactly two characters after the closing
        // brace.
        return new JSONObject(script.substring(script.indexOf(", {") + 2, script.length() - 2));
    }

    @Test
    public void getLocationAnswersWithTheNextFix() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        BridgeTestPage page = BridgeTestPage.open();

        invoke(page, "getLocation", "{\"type\":\"wgs84\"}");
        // No reply yet: getLocation waits for the next location update instead of answering from a
        // last known one.
        assertTrue(page.scripts.isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAltitude(12.5);
        fix.setAccuracy(6f);
        fix.setSpeed(2f);
        fix.setBearing(90f);
        fix.setTime(System.currentTimeMillis());
        // The reply is read right after this call with no further idling, so delivering the fix is
        // enough to produce it.
        shadowOf(locationManager).simulateLocation(fix);

        JSONObject reply = reply(page.lastScript());
        assertEquals("1", reply.getString("res"));
        JSONObject data = reply.getJSONObject("data");
        assertEquals(31.2304, data.getDouble("latitude"), 1e-9);
        assertEquals(121.4737, data.getDouble("longitude"), 1e-9);
        assertEquals(12.5, data.getDouble("altitude"), 1e-9);
        assertEquals(6.0, data.getDouble("accuracy"), 1e-6);
        assertEquals(2.0, data.getDouble("speed"), 1e-6);
        // The bearing is reported under the key course.
        assertEquals(90.0, data.getDouble("course"), 1e-6);
    }

    @Test
    public void refusedPermissionFailsBothFunctions() throws Exception {
        shadowOf(app).denyPermissions(LOCATION);
        BridgeTestPage page = BridgeTestPage.open();
        ShadowActivity activity = shadowOf(page.activityController.get());

        for (String action : new String[]{"getLocation", "openLocation"}) {
            // The scripts are cleared so that lastScript belongs to the current action.
            page.scripts.clear();
            // One parameter object is used for both actions.
            invoke(page, action, "{\"latitude\":30,\"longitude\":120}");
            ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
            assertEquals(2, asked.requestedPermissions.length);
            // The denial is fed back through the activity's result callback, the path a real
            // permission dialog takes.
            page.activityController.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

            JSONObject reply = reply(page.lastScript());
            assertEquals(action, "0", reply.getString("res"));
            // Both functions report a refusal with errCode 10003.
            assertEquals(10003, reply.getJSONObject("data").getInt("errCode"));
        }
        // only the system's permission requests were started, never the map screen
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Every started intent must be a permission request.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
    }

    @Test
    public void locationOffFailsOrOffersTheSettings() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, location counts as switched off even though permission is
        // granted.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        BridgeTestPage page = BridgeTestPage.open();

        // Without showOpenSetting, the failure comes back at once, so page.call can wait for it.
        JSONObject plain = reply(page.call("getLocation", "{}"));
        assertEquals(10003, plain.getJSONObject("data").getInt("errCode"));

        page.scripts.clear();
        invoke(page, "getLocation", "{\"showOpenSetting\":true}");
        // With showOpenSetting, no reply is sent until the dialog is answered.
        assertTrue(page.scripts.isEmpty());
        DGDialogFragment dialog = (DGDialogFragment) page.activityController.get().getSupportFragmentManager()
                .findFragmentByTag("showLocationDeniedPermissions");
        assertNotNull(dialog);
        // The button is found by its literal text, so changing the label breaks this step.
        BridgeTestPage.findText(dialog.getView(), "去设置").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The call still fails after the settings are offered, and the location settings screen is
        // started.
        assertEquals(10003, reply(page.lastScript()).getJSONObject("data").getInt("errCode"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void openLocationStartsTheMapScreenWithTheDestination() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        // Only this test sets up the router, and only this test expects the map screen to start.
        FrameworkFacade.INSTANCE.initRouter();
        BridgeTestPage page = BridgeTestPage.open();

        JSONObject reply = reply(page.call("openLocation",
                "{\"latitude\":39.9087,\"longitude\":116.3975,\"scale\":15,\"name\":\"天安门\",\"address\":\"北京市东城区\"}"));
        assertEquals("1", reply.getString("res"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MapNavigateActivity.class.getName(), started.getComponent().getClassName());
        // The destination arrives as a parcelable bean under the extra map_navigate_data.
        MapNavigateBean bean = started.getParcelableExtra("map_navigate_data");
        // A delta of 0 requires the coordinates to pass through without any conversion.
        assertEquals(39.9087, bean.latitude, 0);
        assertEquals(116.3975, bean.longitude, 0);
        assertEquals(15, bean.scale);
        assertEquals("天安门", bean.name);
        assertEquals("北京市东城区", bean.address);
        // absent type keeps the bean's default datum
        assertEquals("wgs84", bean.type);
    }

}
