/*
 * Exercises global data, app group data and clear cache through the bridge on a fresh page.
 * CacheManager is initialised before each page so the storage-backed actions have somewhere to
 * write. Set calls return before the value is readable, so reads poll until they succeed. Keys are
 * checked separately for local, session and app group scopes, along with the error codes for
 * empty, missing and unknown keys.
 */
package app.bridge.function;

import android.app.Application;

import com.bratetia.bridge.BridgeTestPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.storage.CacheManager;
import app.storage.StorageConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * UtilityFunctions (global data, app group data, clear cache) through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityFunctionsTest {
    private BridgeTestPage page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before the page opens, because the global data actions go through CacheManager.
        CacheManager.init(app, new StorageConfig(new StorageConfig.Builder(app)));
        page = BridgeTestPage.open();
    }

    private static JSONObject reply(String script) throws Exception {
        return new JSONObject(script.substring(script.indexOf(", {") + 2, script.length() - 2));
    }

    /** Reads until the value is there: set writes the database off the calling thread. */
    private JSONObject getWhenWritten(String action, String param) throws Exception {
        // Re-sends the get every 50 ms for up to five seconds while res is not "1". The last reply
        // is returned even on timeout, so the caller's assertion shows what came back.
        JSONObject got = reply(page.call(action, param));
        long end = System.currentTimeMillis() + 5000;
        while (!"1".equals(got.getString("res")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            got = reply(page.call(action, param));
        }
        return got;
    }

    @Test
    public void localGlobalDataRoundTripsAppWide() throws Exception {
        // Sets an object under k1 in local scope, which is the "AppWide" scope of the test name.
        assertEquals("1", reply(page.call("setLocalGlobalData", "{\"key\":\"k1\",\"data\":{\"a\":1},\"open\":true}")).getString("res"));
        JSONObject got = getWhenWritten("getLocalGlobalData", "{\"key\":\"k1\",\"open\":true}");
        assertEquals(got.toString(), "1", got.getString("res"));
        assertEquals("k1", got.getJSONObject("data").getString("key"));
        // The reply echoes the key and gives the stored object back parsed under value, so value.a
        // reads 1.
        assertEquals(1, got.getJSONObject("data").getJSONObject("value").getInt("a"));
    }

    @Test
    public void globalDataRejectsEmptyKeysAndReportsMissingValues() throws Exception {
        // An empty key on set, or no key on get, fails with 10012.
        assertEquals(10012, reply(page.call("setSessionGlobalData", "{\"key\":\"\",\"data\":\"x\",\"open\":true}")).getJSONObject("data").getInt("errCode"));
        assertEquals(10012, reply(page.call("getLocalGlobalData", "{\"open\":true}")).getJSONObject("data").getInt("errCode"));
        // A key never set fails with 10010.
        assertEquals(10010, reply(page.call("getSessionGlobalData", "{\"key\":\"never\",\"open\":true}")).getJSONObject("data").getInt("errCode"));
        // session and local data are kept apart
        page.call("setSessionGlobalData", "{\"key\":\"s1\",\"data\":\"v\",\"open\":true}");
        assertEquals("1", getWhenWritten("getSessionGlobalData", "{\"key\":\"s1\",\"open\":true}").getString("res"));
        // s1 was set in session scope, so a local read of it fails with 10010.
        assertEquals(10010, reply(page.call("getLocalGlobalData", "{\"key\":\"s1\",\"open\":true}")).getJSONObject("data").getInt("errCode"));
    }

    @Test
    public void appGroupDataParsesStoredJsonBack() throws Exception {
        // For app group data a missing key fails with 10002, unlike the 10012 of global data.
        assertEquals(10002, reply(page.call("setAppGroupData", "{\"data\":\"x\"}")).getJSONObject("data").getInt("errCode"));
        page.call("setAppGroupData", "{\"key\":\"list\",\"data\":[1,2]}");
        page.call("setAppGroupData", "{\"key\":\"text\",\"data\":\"plain\"}");
        // Stored JSON comes back parsed: the array [1,2] is returned as an array of length 2 under
        // its own key name.
        assertEquals(2, reply(page.call("getAppGroupData", "{\"key\":\"list\"}")).getJSONObject("data").getJSONArray("list").length());
        // A plain string comes back as the same string.
        assertEquals("plain", reply(page.call("getAppGroupData", "{\"key\":\"text\"}")).getJSONObject("data").getString("text"));
        // A key never set reads as an empty string rather than an error.
        assertEquals("", reply(page.call("getAppGroupData", "{\"key\":\"none\"}")).getJSONObject("data").getString("none"));
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectory() throws Exception {
        // A nested file checks that clearCache removes subdirectories, not only top-level files.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dir/file.txt");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        assertEquals("1", reply(page.call("clearCache", "{}")).getString("res"));
        assertFalse(cached.getParentFile().exists());
    }
}
