/*
 * Checks the map screen opened with a MapNavigateBean in the "map_navigate_data" extra: name and
 * address, camera position, the location button, the list of installed map apps and the route link
 * handed to the chosen app. open() fills the bean for one fixed point and starts the activity;
 * binding() reaches its views. Location fixes go through the shadow LocationManager and arrive
 * once the main looper is idled, and map apps count as installed once their package infos are
 * added to the shadow package manager.
 */
package com.bratetia.module.map.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.module.map.bean.MapNavigateBean;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import location.coord.ConvertedCoordinate;
import location.coord.CoordinatePoint;
import map.databinding.ActivityNavigateBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen as openLocation starts it. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigateActivityTest {

    /**
     * The type names the coordinate system of latitude and longitude, such as "wgs84" or "gcj02".
     */
    private static MapNavigateActivity open(String type) {
        MapNavigateBean bean = new MapNavigateBean();
        bean.latitude = 39.9087;
        bean.longitude = 116.3975;
        bean.scale = 15;
        bean.type = type;
        bean.name = "天安门";
        bean.address = "北京市东城区";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapNavigateActivity.class)
                .putExtra("map_navigate_data", bean);
        return Robolectric.buildActivity(MapNavigateActivity.class, intent).setup().get();
    }

    private static ActivityNavigateBinding binding(MapNavigateActivity activity) {
        return (ActivityNavigateBinding) activity.getMBinding();
    }

    @Test
    public void showsTheDestinationAndRecentresOnTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapNavigateActivity activity = open("wgs84");
        ActivityNavigateBinding binding = binding(activity);
        assertEquals("天安门", binding.tvName.getText().toString());
        assertEquals("北京市东城区", binding.tvAddress.getText().toString());

        // the WGS-84 destination is shown where the Tencent map (GCJ-02) has it, at the given scale
        TencentMap map = binding.mapView.getMap();
        // The expected target comes from the same WGS-84 to GCJ-02 conversion, so it must match
        // within 1e-9 degrees.
        CoordinatePoint gcj = new ConvertedCoordinate(39.9087, 116.3975).toGcj02();
        CameraPosition camera = map.getCameraPosition();
        assertEquals(gcj.latitude, camera.target.latitude, 1e-9);
        assertEquals(gcj.longitude, camera.target.longitude, 1e-9);
        // The bean's scale of 15 becomes the camera zoom exactly.
        assertEquals(15f, camera.zoom, 0f);

        // no fix yet: the location button leaves the camera alone
        binding.ivLocation.performClick();
        assertEquals(gcj.latitude, map.getCameraPosition().target.latitude, 1e-9);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.30);
        fix.setTime(System.currentTimeMillis());
        // With fine location granted above, the screen's listener gets this fix once the looper
        // runs.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(map.getMyLocation());

        binding.ivLocation.performClick();
        // Once there is a fix, the button moves the camera onto the user's position.
        assertEquals(map.getMyLocation().getLatitude(), map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(map.getMyLocation().getLongitude(), map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void offersOnlyInstalledMapAppsAndOpensTheChosenRoute() {
        MapNavigateActivity activity = open("gcj02");
        ActivityNavigateBinding binding = binding(activity);

        binding.ivNavigation.performClick();
        // With no map app installed, the button only shows the empty-list toast.
        assertEquals(activity.getString(R.string.map_app_is_empty), ShadowToast.getTextOfLatestToast());

        // Installs two map app packages; the dialog below lists both by name.
        for (String pkg : new String[]{"com.autonavi.minimap", "com.tencent.map"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        binding.ivNavigation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DGDialogFragment dialog = (DGDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DGDialogFragment");
        assertNotNull(dialog);
        assertNotNull(BridgeTestPage.findText(dialog.getView(), "腾讯地图"));
        BridgeTestPage.findText(dialog.getView(), "高德地图").performClick();

        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // A "gcj02" point goes into the route link unconverted, as dlat=39.9087 and dlon=116.3975.
        assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/?dlat=39.9087&dlon=116.3975&dname=天安门"));
    }

    @Test
    public void theUsersPositionStillMovesAfterTheScreenIsRecreated() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An empty bean is enough: only the location listener is checked here.
        Intent intent = new Intent(app, MapNavigateActivity.class).putExtra("map_navigate_data", new MapNavigateBean());
        ActivityController<MapNavigateActivity> controller = Robolectric.buildActivity(MapNavigateActivity.class, intent).setup();
        // Recreation destroys the first activity and builds a new one; the fix below must reach
        // the new screen's map.
        controller.recreate();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.30);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(binding(controller.get()).mapView.getMap().getMyLocation());
    }

    @Test
    public void aNameWithAnAmpersandReachesTheMapAppWhole() {
        MapNavigateActivity activity = open("gcj02");
        // Changed after launch; the link is built only when an app is chosen.
        activity.navigateBean.name = "全聚德&便宜坊";
        PackageInfo info = new PackageInfo();
        info.packageName = "com.autonavi.minimap";
        shadowOf(activity.getPackageManager()).installPackage(info);

        binding(activity).ivNavigation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DGDialogFragment dialog = (DGDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DGDialogFragment");
        BridgeTestPage.findText(dialog.getView(), "高德地图").performClick();

        Uri route = shadowOf(activity).getNextStartedActivity().getData();
        // getQueryParameter decodes the value, so getting the whole name back means the "&" was
        // encoded and did not split the query.
        assertEquals("全聚德&便宜坊", route.getQueryParameter("dname"));
        // The dev parameter after the name survives as its own parameter with value "0".
        assertEquals("0", route.getQueryParameter("dev"));
    }

}
