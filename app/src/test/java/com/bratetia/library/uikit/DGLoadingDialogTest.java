/*
 * Checks DGLoadingDialog's show and hide cycle against the activity's support FragmentManager in
 * one sequence. showLoading adds the dialog under the given tag at once and shows it, calling it
 * again with the same tag keeps a single fragment, and hideLoading removes it after the main
 * looper runs. A host that is a plain Activity, or null, leaves the dialog unattached.
 */
package com.bratetia.library.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DGLoadingDialogTest {

    @Test
    public void showLoadingAddsUnderTag_reshowKeepsOne_hideLoadingRemoves_plainActivityIgnored() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so an AppCompat theme is in place when the activity is
        // created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();

        DGLoadingDialog dialog = new DGLoadingDialog().setTitle("Loading").setOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.showLoading(activity, "DGLoadingDialog");
        // Added at once (not on a later looper turn), so a hideLoading right after still finds it.
        assertSame(dialog, manager.findFragmentByTag("DGLoadingDialog"));
        assertTrue(dialog.getDialog().isShowing());

        dialog.setMsg("step 2").showLoading(activity, "DGLoadingDialog");
        // Showing again under the same tag updates the message without adding a second fragment.
        assertEquals(1, manager.getFragments().size());

        dialog.hideLoading();
        // Removal is committed on a later looper turn, so the tag lookup only sees it after
        // idling.
        ShadowLooper.idleMainLooper();
        assertNull(manager.findFragmentByTag("DGLoadingDialog"));

        DGLoadingDialog other = new DGLoadingDialog();
        // A plain Activity has no support FragmentManager, so this call adds nothing; the null
        // host that follows is ignored too.
        other.showLoading(Robolectric.buildActivity(Activity.class).setup().get(), "DGLoadingDialog");
        other.showLoading(null, "DGLoadingDialog");
        assertFalse(other.isAdded());
    }
}
