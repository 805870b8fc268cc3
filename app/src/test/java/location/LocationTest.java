/*
 * Tests coordinate conversion and two location providers under Robolectric. The system-provider
 * tests go through the LocationFacade singleton, feed fixes with the shadow LocationManager and
 * resolve addresses through OneAddressGeocoder. The Tencent tests drive TencentLocationProvider
 * and step the main looper's clock to reach its timeout. Statics of the geocoder shadow and the
 * facade singleton outlive a test, which is why offline is reset in a finally block and each test
 * calls init again.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import location.api.LocationCallback;
import location.api.LocationFacade;
import location.coord.ConvertedCoordinate;
import location.coord.CoordinatePoint;
import location.tencent.TencentLocationProvider;

/**
 * Robolectric swaps in OneAddressGeocoder's method for every Geocoder these tests create, so
 * address lookups never leave the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.OneAddressGeocoder.class)
public class LocationTest {
    /** WGS-84 points and their GCJ-02 counterparts as published with the transform. */
    private static final double[][] KNOWN = {
            {39.911954, 116.377817, 39.91334545536069, 116.38404722455657},
            {31.1774276, 121.5272106, 31.17530398364597, 121.531541859215},
    };

    /** A geocoder that finds Beijing wherever it is asked. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Static because Robolectric creates the shadow instances; it keeps the thread of the last
         * lookup so a test can check that it was not the main thread.
         */
        static Thread lastThread;
        /**
         * While true, every lookup throws IOException; because the field is static, the test that
         * sets it must reset it.
         */
        static boolean offline;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Recorded before the offline check, so the thread of a failing lookup is recorded
            // too.
            lastThread = Thread.currentThread();
            if (offline) {
                throw new IOException("Service not Available");
            }
            Address address = new Address(Locale.CHINA);
            address.setCountryName("China");
            address.setCountryCode("CN");
            address.setLocality("Beijing");
            // maxResults is not looked at; the list always holds exactly one address.
            return Collections.singletonList(address);
        }
    }

    private Application app;
    private LocationManager locationManager;
    private final List<DGLocationInfo> results = new ArrayList<>();
    private final List<Boolean> successes = new ArrayList<>();
    /**
     * Appends to both lists for every answer, so successes and results stay the same length and
     * index i in each is the i-th answer.
     */
    private final LocationCallback callback = (success, info) -> {
        successes.add(success);
        results.add(info);
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both permissions are granted by default, and the first facade test later denies them to
        // check the failure path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper until the system provider, which converts a fix off it, answers. */
    private void awaitAnswer() throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds. The sleep gives the address
        // lookup's own thread time to run, and idle then runs whatever is queued on the main
        // looper. The loop stops as soon as any result arrives.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Accuracy is 8 m and speed 1.5 m/s; the speed is checked unchanged in the answer.
        location.setAccuracy(8f);
        location.setSpeed(1.5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void gcj02OffsetMatchesKnownPointsAndSkipsPointsOutsideChina() {
        for (double[] point : KNOWN) {
            CoordinatePoint gcj = new ConvertedCoordinate(point[0], point[1]).toGcj02();
            assertEquals(point[2], gcj.latitude, 1e-9);
            assertEquals(point[3], gcj.longitude, 1e-9);
        }
        // A point outside China comes back unchanged; assertEquals compares with equals, so this
        // relies on CoordinatePoint being equal by value.
        assertEquals(new CoordinatePoint(51.5, -0.12), new ConvertedCoordinate(51.5, -0.12).toGcj02());
    }

    @Test
    public void systemProviderAnswersRequestsWithTheNextFixAndKeepsIt() throws Exception {
        LocationFacade facade = LocationFacade.InstanceHolder.INSTANCE;
        facade.init(app);
        DGLocationOption gcj02 = new DGLocationOption.Builder().setOnceTask(true).setSetCoorType("gcj02").build();
        // Two requests are made before any fix; neither is answered yet, and both wait for the
        // same next fix.
        facade.requestLocation(gcj02, callback);
        facade.requestLocation(gcj02, callback);
        assertTrue(results.isEmpty());

        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, KNOWN[0][0], KNOWN[0][1]));
        awaitAnswer();
        // the address is looked up off the main thread
        assertNotSame(Looper.getMainLooper().getThread(), OneAddressGeocoder.lastThread);

        // both waiting requests get the fix, in GCJ-02 with its address
        assertEquals(List.of(true, true), successes);
        DGLocationInfo info = results.get(0);
        assertEquals(0, info.code);
        assertEquals(KNOWN[0][2], info.latLng.latitude, 1e-9);
        assertEquals(KNOWN[0][3], info.latLng.longitude, 1e-9);
        assertEquals("gcj02", info.cootType);
        assertEquals("Beijing", info.address.city);
        // Speed passes through the conversion exactly, hence the zero tolerance.
        assertEquals(1.5f, info.speed, 0f);

        // a later fix answers nobody, and the last one is kept
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.0, 120.0));
        // Only idle is run here, not awaitAnswer: with no request waiting nothing should be
        // delivered, so the count stays at two.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        // A tolerance of 0.01 degrees is wider than the GCJ-02 latitude shifts in KNOWN (0.0014
        // for 39.911954 and -0.0021 for 31.177428), so the kept fix passes in either coordinate
        // system.
        assertEquals(30.0, facade.getLastKnownLocation().getLatitude(), 0.01);

        // without either permission a request fails at once and nothing is read
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Answered synchronously without running the looper, so the third entries are false and
        // null.
        facade.requestLocation(gcj02, callback);
        assertFalse(successes.get(2));
        assertNull(results.get(2));
        assertNull(facade.getLastKnownLocation());
    }

    @Test
    public void systemProviderGivesGcj02WithoutAnAddress() throws Exception {
        LocationFacade facade = LocationFacade.InstanceHolder.INSTANCE;
        facade.init(app);
        // Set before the request so the lookup for this fix fails, and finally restores it even if
        // a step throws.
        OneAddressGeocoder.offline = true;
        try {
            facade.requestLocation(new DGLocationOption.Builder().setOnceTask(true).setSetCoorType("gcj02").build(), callback);
            shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, KNOWN[0][0], KNOWN[0][1]));
            awaitAnswer();
        } finally {
            OneAddressGeocoder.offline = false;
        }
        // The failed lookup leaves the address null, but the coordinates are still converted to
        // GCJ-02.
        assertNull(results.get(0).address);
        assertEquals(KNOWN[0][2], results.get(0).latLng.latitude, 1e-9);
        assertEquals(KNOWN[0][3], results.get(0).latLng.longitude, 1e-9);
    }

    @Test
    public void tencentProviderReturnsWgs84FromTheSdksGcj02AndTimesOut() {
        TencentLocationManager.setUserAgreePrivacy(true);
        TencentLocationProvider provider = new TencentLocationProvider();
        provider.init(app);
        assertNull(provider.getLastKnownLocation());
        // The 5000 ms interval is also how long a request waits for a fix, as the timeout steps
        // below show.
        DGLocationOption wgs84 = new DGLocationOption.Builder().setOnceTask(true).setInterval(5000).setSetCoorType("wgs84").build();

        provider.requestLocation(wgs84, callback);
        // The Tencent provider answers from the fix simulated on the system LocationManager.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, KNOWN[1][0], KNOWN[1][1]));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), successes);
        // GCJ-02 back to WGS-84 by one step of the offset: within a few metres of the fix
        assertEquals(KNOWN[1][0], results.get(0).latLng.latitude, 5e-5);
        assertEquals(KNOWN[1][1], results.get(0).latLng.longitude, 5e-5);
        DGLocationInfo last = provider.getLastKnownLocation();
        // The kept fix stays in GCJ-02 with the exact published value, even though the request
        // asked for WGS-84.
        assertEquals("gcj02", last.cootType);
        assertEquals(KNOWN[1][2], last.latLng.latitude, 1e-9);

        // no fix within the interval: the request fails once, when the interval is up
        provider.requestLocation(wgs84, callback);
        // 4900 ms is short of the 5000 ms interval, so there is no answer yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, successes.size());
        // 200 ms more makes 5100 in all, which passes the interval, so the request fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(true, false), successes);
        // Ten more seconds bring no second failure: a once task times out only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, successes.size());
    }

    @Test
    public void aTencentFixAfterTheTimeoutAnswersNobody() {
        TencentLocationManager.setUserAgreePrivacy(true);
        TencentLocationProvider provider = new TencentLocationProvider();
        provider.init(app);
        provider.requestLocation(new DGLocationOption.Builder().setOnceTask(true).setInterval(5000).build(), callback);
        // 5100 ms passes the 5000 ms interval, so the request has already failed by the time the
        // fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, KNOWN[1][0], KNOWN[1][1]));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), successes);
    }
}
