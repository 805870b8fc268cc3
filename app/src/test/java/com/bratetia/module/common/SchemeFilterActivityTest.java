/*
 * Tests that SchemeFilterActivity hands a VIEW intent with an open_url onward and finishes. Before
 * the router is started it starts LauncherActivity with the same open_url. After initRouter the
 * same intent goes through the router and starts BridgeContainerActivity with that open_url. The
 * cold case must run before initRouter in the test, because the started router stays in place.
 */
package com.bratetia.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.common.view.SchemeFilterActivity;
import com.bratetia.module.launcher.view.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeFilterActivityTest {

    @Test
    public void shortcutLinkGoesToTheLauncherBeforeConsentThenThroughTheRouter() {
        Application app = RuntimeEnvironment.getApplication();
        Intent shortcut = new Intent(app, SchemeFilterActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("open_url", "https://example.org/page");

        // The launcher intent is checked without a looper idle, since it is already started when
        // setup() returns.
        SchemeFilterActivity cold = Robolectric.buildActivity(SchemeFilterActivity.class, shortcut).setup().get();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("https://example.org/page", launcher.getStringExtra("open_url"));
        assertTrue(cold.isFinishing());

        FrameworkFacade.INSTANCE.initRouter();
        SchemeFilterActivity warm = Robolectric.buildActivity(SchemeFilterActivity.class, shortcut).setup().get();
        // In the warm case the router's work is posted, so the looper must run before the
        // container intent appears.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BridgeContainerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/page", page.getStringExtra("open_url"));
        assertTrue(warm.isFinishing());
    }
}
