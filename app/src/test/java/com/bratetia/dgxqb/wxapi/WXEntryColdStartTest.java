/*
 * Covers a WeChat entry request when the router is not initialized. The activity starts the
 * launcher in a new task with the link in its open_url extra, then finishes. It builds the test
 * subclass of WXEntryActivity and needs the framework uninitialized when the test starts.
 */
package com.bratetia.dgxqb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratetia.library.base.FrameworkFacade;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Before the privacy consent the router is not up: the link starts the launcher, which takes it
 * from open_url.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryColdStartTest {

    @Test
    public void withoutTheRouterTheLauncherStartsWithTheLink() {
        // Guards the precondition that the router is not up.
        assertFalse(FrameworkFacade.INSTANCE.isInitialized());
        WXEntryActivity activity = Robolectric.buildActivity(
                com.bratetia.dgxqb.test.wxapi.WXEntryActivity.class).create().get();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = "{\"openUrl\": \"dgxqb://open?landing_url=x\"}";
        activity.onReq(req);

        // The launcher is checked by class name, and the link is passed on exactly as received,
        // still encoded.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bratetia.module.launcher.view.LauncherActivity", launch.getComponent().getClassName());
        assertEquals("dgxqb://open?landing_url=x", launch.getStringExtra("open_url"));
        // The launcher is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
