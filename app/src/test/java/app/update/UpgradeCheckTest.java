/*
 * Tests the version check and the rules for offering an update, with the app at 1.0.0. Class setup
 * starts AppServer and puts its base URL in a system property, so the home activity's own check
 * talks to that server. The other tests call UpgradeCallback.onSuccess directly with beans parsed
 * by Gson. They read the outcome from AppUpgradeViewModel's current version, from the dialog
 * fragment found under TAG, or from the tip count stored in AppPreference. Each dialog lookup
 * comes after idling the main looper, because the fragment is only committed then.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bratetia.module.bridge.WebTestSupport;
import com.bratetia.module.bridge.view.BridgeHomePageActivity;
import com.bratetia.module.model.config.HomePageConfigBean;
import com.bratetia.module.network.DGRetrofitClient;
import com.bratetia.module.upgrade.bean.AppVersionBean;
import com.bratetia.stubs.AppServer;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.lib.storage.AppPreference;
import app.update.viewmodel.AppUpgradeViewModel;
import app.update.viewmodel.UpgradeCallback;
import app.upgrade.dialog.UpdateDialog;

/**
 * The version check on the home screen's resume against the stub app server, and the rules that
 * decide whether the update dialog shows (the app is 1.0.0).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    /**
     * Fragment tag under which the update dialog is looked up in the activity's fragment manager.
     */
    private static final String TAG = "UpdateDialogFragment";
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port passed is 0, and the address actually used is read back through baseUrl().
        server = AppServer.start(0);
        // Set before any activity is built, so the address is in place when the first version
        // check runs.
        System.setProperty(DGRetrofitClient.APP_BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void homeScreenResumeChecksTheVersionAndShowsTheDialog() throws Exception {
        // The home config is a static field on the test config service and must be set before the
        // router starts. It holds a single basic tab.
        WebTestSupport.TestConfigService.home = new Gson().fromJson(
                "{\"basicTabs\":[{\"pageId\":\"home\",\"title\":\"home\",\"url\":\"https://m.example.com/home.html\"}]}",
                HomePageConfigBean.class);
        WebTestSupport.startRouter(true);
        BridgeHomePageActivity activity = Robolectric.buildActivity(BridgeHomePageActivity.class).setup().get();
        UpdateDialog dialog = null;
        // The version answer arrives over a real socket, so this polls up to 500 rounds of
        // main-looper idle plus a 10 ms sleep. It stops as soon as the fragment is found.
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG);
            Thread.sleep(10);
        }
        assertNotNull(dialog);
        // One more idle after the fragment appears, before its text views and showing state are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New version 1.1.0", dialog.titleView.getText().toString());
        assertEquals("1. Faster start\n2. Fixes", dialog.contentView.getText().toString());
        // A visible cancel button means this version is not a forced one.
        assertEquals(View.VISIBLE, dialog.cancelButton.getVisibility());
        assertTrue(dialog.getDialog().isShowing());
    }

    /**
     * Fields missing from the JSON are left as Gson leaves them, so each case sets only the fields
     * it tests.
     */
    private static AppVersionBean bean(String json) {
        return new Gson().fromJson(json, AppVersionBean.class);
    }

    private static boolean shows(String version) {
        // A fresh activity and view model on each call keep one version's result from leaking into
        // the next.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUpgradeViewModel viewModel = new AppUpgradeViewModel();
        new UpgradeCallback(viewModel, activity).onSuccess(
                bean("{\"version\":\"" + version + "\",\"updateUrl\":\"https://d.example/app\"}"));
        // A non-null current version means onSuccess accepted the version as newer than 1.0.0.
        return viewModel.getCurrentVersion() != null;
    }

    @Test
    public void versionsCompareSegmentBySegment() {
        // 1.0.1 against 1.0.0: the first two segments tie, and 1 > 0 in the third decides.
        assertTrue(shows("1.0.1"));
        assertTrue(shows("1.0.0.1"));
        // A single segment is enough: 2 > 1 at once.
        assertTrue(shows("2"));
        // 1.0 does not count as newer than 1.0.0.
        assertFalse(shows("1.0"));
        assertFalse(shows("1.0.0"));
        // The first segment decides: 0 < 1, so the larger later segments do not matter.
        assertFalse(shows("0.10.10"));
        // A segment that is not a number means the version is not offered.
        assertFalse(shows("1.x"));
    }

    /** Shows the version, closes the dialog, offers it again; answers the tip count. */
    private static int offeredTwice(String json) {
        // The same view model and bean are reused for both offers, so the second offer sees
        // whatever the first left behind.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUpgradeViewModel viewModel = new AppUpgradeViewModel();
        AppVersionBean version = bean(json);
        new UpgradeCallback(viewModel, activity).onSuccess(version);
        shadowOf(Looper.getMainLooper()).idle();
        UpdateDialog dialog = (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog != null) {
            // A forced version hides the cancel button, and any other version shows it.
            assertEquals(version.isForceUpgrade() ? View.GONE : View.VISIBLE, dialog.cancelButton.getVisibility());
            // Dismissing through the cancel handler means the second offer is judged after a
            // closed dialog, not an open one.
            dialog.onCancelClick(dialog.cancelButton);
            shadowOf(Looper.getMainLooper()).idle();
        }
        new UpgradeCallback(viewModel, activity).onSuccess(version);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored tip count under the view model's key, or 0 if nothing was ever stored.
        return AppPreference.getPreferences().getIntOrDefault(AppUpgradeViewModel.UPSDK_UPGRADE_APP_VERSION_TIP_COUNT, 0);
    }

    @Test
    public void noneUpdateTimeIntervalTimesAndForceRules() {
        // Shared JSON fields: version 1.1.0, which is newer than the app, plus an update URL.
        String url = "\"version\":\"1.1.0\",\"updateUrl\":\"https://d.example/app\"";
        // isNoneUpgrade wins even over isForceUpgrade, so neither offer counts.
        assertEquals(0, offeredTwice("{" + url + ",\"isNoneUpgrade\":true,\"isForceUpgrade\":true}"));
        // updateTime is in epoch seconds, here one hour ahead, so the update is not yet due and
        // the count stays 0.
        long future = System.currentTimeMillis() / 1000 + 3600;
        assertEquals(0, offeredTwice("{" + url + ",\"updateTime\":" + future + "}"));
        // updateTime 1 is long past, so the first offer counts. The second falls within the
        // 86400-second interval and does not, giving 1.
        assertEquals(1, offeredTwice("{" + url + ",\"updateTime\":1,\"interval\":86400}"));
        // With interval 0 and times 0, both offers count, giving 2.
        assertEquals(2, offeredTwice("{" + url + ",\"interval\":0,\"times\":0,\"title\":\"a\"}"));
        // times 1 caps the count at one tip even with no interval.
        assertEquals(1, offeredTwice("{" + url + ",\"interval\":0,\"times\":1,\"title\":\"b\"}"));
        // A forced version ignores interval and times, so both offers count.
        assertEquals(2, offeredTwice("{" + url + ",\"isForceUpgrade\":true,\"interval\":86400,\"times\":1}"));
        // without an update URL or a market to send the user to, nothing is offered
        assertEquals(0, offeredTwice("{\"version\":\"1.1.0\",\"isForceUpgrade\":true,\"title\":\"c\"}"));
    }
}
