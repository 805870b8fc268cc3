/*
 * Checks the start-up wiring of the application that Robolectric creates for each test. That
 * application is registered with FrameworkFacade and its platform, and CacheManager's storage and
 * preferences see the same values. A StatusSource listener counts activity foreground and
 * background changes until it is removed. The platform's task stacks track a live activity.
 */
package com.bratetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bratetia.library.base.FrameworkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import app.lifecycle.tracking.StatusSource;
import app.storage.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsFrameworkAndStorage() {
        // The cast holds because the manifest's application class is DGAppApplication.
        DGAppApplication app = (DGAppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, FrameworkFacade.app.getApplication());
        assertSame(app, FrameworkFacade.INSTANCE.getPlatform().getApp());
        // no consent stored yet: the router waits for it
        assertFalse(FrameworkFacade.INSTANCE.isInitialized());
        CacheManager.getStorage().put("start_key", "v");
        // A value put through the storage is read back through the preferences, so both use one
        // store. The default "" applies only when the key is missing.
        assertEquals("v", CacheManager.getPreferences().getString("start_key", ""));
    }

    @Test
    public void statusListenersHearForegroundAndBackground() {
        StatusSource status = FrameworkFacade.INSTANCE.getStatus();
        AtomicInteger changes = new AtomicInteger();
        StatusSource.StatusListener listener = changes::incrementAndGet;
        status.addStatusListener(listener);

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(status.isActive());
        // Starting a single activity makes the app active and notifies the listener once.
        assertEquals(1, changes.get());
        page.stop();
        assertTrue(status.isInactive());
        // Stopping it makes the app inactive, which is the second change.
        assertEquals(2, changes.get());

        status.removeStatusListener(listener);
        page.start();
        // The removed listener hears nothing when the page starts again.
        assertEquals(2, changes.get());
        assertEquals(1, FrameworkFacade.INSTANCE.getPlatform().getTaskStacks().size());
        page.stop().destroy();
        // After destroy, no task stack is left.
        assertEquals(0, FrameworkFacade.INSTANCE.getPlatform().getTaskStacks().size());
    }
}
