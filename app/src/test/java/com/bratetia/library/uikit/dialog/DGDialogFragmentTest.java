/*
 * Checks DGDialogFragment's builder, layout and click handling in an AppCompat activity. create()
 * collects settings into a DGDialogConfig that build() stores in the fragment's arguments; showing
 * the dialog and idling the main looper lays out the title, content, icon and control row from
 * that config. A button click calls the general control listener first and then the button's own
 * listener, and with auto-dismiss on the fragment is removed. The config is also round-tripped
 * through a Parcel to check the order of merged buttons and the default flags.
 */
package com.bratetia.library.uikit.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratetia.library.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DGDialogFragmentTest {

    /**
     * The theme is set before setup so the activity starts with an AppCompat theme.
     */
    private static AppCompatActivity startActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    /** The button TextViews of the control row, in display order (separators skipped). */
    private static List<TextView> buttons(DGDialogFragment dialog) {
        LinearLayout control = dialog.getView().findViewById(R.id.ll_control);
        List<TextView> result = new ArrayList<>();
        for (int i = 0; i < control.getChildCount(); i++) {
            if (control.getChildAt(i) instanceof TextView) {
                result.add((TextView) control.getChildAt(i));
            }
        }
        return result;
    }

    @Test
    public void showsTitleContentAndButtons_clickReachesListenersAndDismisses() {
        AppCompatActivity activity = startActivity();
        List<Object[]> clicks = new ArrayList<>();
        DGDialogFragment dialog = DGDialogFragment.create()
                .setTitle("Title")
                .setContent("Body text")
                .setIDGDialogControlListener((which, button, fragment) -> clicks.add(new Object[]{"any", which, button.text, fragment}))
                .setNegativeButton("No", Color.GRAY, (which, button, fragment) -> clicks.add(new Object[]{"negative", which}))
                .setPositiveButton("Yes", Color.BLUE, (which, button, fragment) -> clicks.add(new Object[]{"positive", which}))
                .build();
        dialog.showDialog(activity, "test_dialog");
        // Showing commits the fragment asynchronously; idling lets it create its dialog and view.
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.getDialog().isShowing());
        View root = dialog.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_container).getVisibility());
        assertEquals("Title", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Body text", ((TextView) root.findViewById(R.id.tv_content)).getText().toString());
        List<TextView> buttons = buttons(dialog);
        assertEquals(2, buttons.size());
        assertEquals("No", buttons.get(0).getText().toString());
        assertEquals("Yes", buttons.get(1).getText().toString());
        // Buttons keep the color they were given; "Yes" shows in blue.
        assertEquals(Color.BLUE, buttons.get(1).getCurrentTextColor());

        buttons.get(1).performClick();
        ShadowLooper.idleMainLooper();

        // One click yields two records: the general control listener fires first, then the
        // positive button's own listener.
        assertEquals(2, clicks.size());
        assertEquals("any", clicks.get(0)[0]);
        // which is the button's index in display order, so "Yes", second after "No", reports 1.
        assertEquals(1, clicks.get(0)[1]);
        assertEquals("Yes", clicks.get(0)[2]);
        assertSame(dialog, clicks.get(0)[3]);
        assertEquals("positive", clicks.get(1)[0]);
        // Auto-dismiss is the default, so the click also removed the fragment from the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("test_dialog"));
    }

    @Test
    public void withoutAutoDismiss_clickKeepsDialog_andNoButtonsHidesControlRowButShowsIcon() {
        AppCompatActivity activity = startActivity();
        int[] clicked = {-1};
        DGDialogFragment dialog = DGDialogFragment.create()
                .setContent("Keep me")
                .setAutoDismiss(false)
                .setButton(new DGDialogConfig.Button("a", "A", Color.BLACK),
                        new DGDialogConfig.Button("b", "B", Color.BLACK),
                        new DGDialogConfig.Button("c", "C", Color.BLACK))
                .setIDGDialogControlListener((which, button, fragment) -> clicked[0] = which)
                .build();
        dialog.show(activity.getSupportFragmentManager(), "kept");
        ShadowLooper.idleMainLooper();

        LinearLayout control = dialog.getView().findViewById(R.id.ll_control);
        // With three buttons the control row is laid out vertically.
        assertEquals(LinearLayout.VERTICAL, control.getOrientation());
        buttons(dialog).get(2).performClick();
        ShadowLooper.idleMainLooper();
        // Clicking the third button reports index 2 to the general listener.
        assertEquals(2, clicked[0]);
        // With auto-dismiss off, the click leaves both the fragment and its dialog in place.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("kept"));
        assertTrue(dialog.getDialog().isShowing());

        DGDialogFragment empty = DGDialogFragment.create().setTitle("Only a title")
                .setIconRes(R.drawable.dg_ui_nav_back).setIconWidth(40).setIconHeight(40).build();
        empty.show(activity.getSupportFragmentManager(), "empty");
        ShadowLooper.idleMainLooper();
        // With no buttons and no content, the control row, its divider and the content scroll view
        // are all hidden.
        assertEquals(View.GONE, empty.getView().findViewById(R.id.ll_control).getVisibility());
        assertEquals(View.GONE, empty.getView().findViewById(R.id.v_horizontal).getVisibility());
        assertEquals(View.GONE, empty.getView().findViewById(R.id.sv_content).getVisibility());
        // The icon goes through Glide; a positive size is required for it to show.
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.lav_icon).getVisibility());
    }

    @Test
    public void configMergesButtonsThenNegativeThenPositive_andSurvivesParcel() {
        // The setters are called positive, negative, then custom, but the stored order checked
        // below is custom buttons, then negative, then positive.
        DGDialogFragment dialog = DGDialogFragment.create()
                .setPositiveButton("OK", Color.BLUE, null)
                .setNegativeButton("Cancel", Color.GRAY, null)
                .setButton(new DGDialogConfig.Button("x", "X", Color.RED))
                .setTitle("T")
                .build();
        // build() stores the config in the fragment arguments under "dg_dialog_config".
        DGDialogConfig config = dialog.getArguments().getParcelable("dg_dialog_config");

        Parcel parcel = Parcel.obtain();
        // Writing and reading back through a Parcel checks that every field survives, not just the
        // in-memory object.
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DGDialogConfig copy = DGDialogConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(3, copy.buttons.length);
        assertEquals("X", copy.buttons[0].text);
        assertEquals("Cancel", copy.buttons[1].text);
        // The negative button gets the fixed id "dg_control_negative", so its clicks can be told
        // apart from custom buttons.
        assertEquals("dg_control_negative", copy.buttons[1].id);
        assertEquals("OK", copy.buttons[2].text);
        assertEquals(Color.BLUE, copy.buttons[2].colorInt);
        assertEquals("T", copy.title);
        // Defaults left untouched: auto-dismiss on, mask-closable off.
        assertTrue(copy.autoDismiss);
        assertFalse(copy.maskClosable);
    }

    @Test
    public void bannerClosedByBackReportsTheCloseAndRemovesTheFragment() {
        AppCompatActivity activity = startActivity();
        List<View> closes = new ArrayList<>();
        // Style 1 with a banner image; mask-closable lets a cancel close the dialog.
        DGDialogFragment dialog = DGDialogFragment.create()
                .setStyle(1)
                .setBannerImage("file:///banner.png")
                .setMaskClosable(true)
                .setCloseClickListener(closes::add)
                .build();
        dialog.showDialog(activity, "banner_dialog");
        ShadowLooper.idleMainLooper();

        // cancel() stands in for the back key; the close listener must report once and the
        // fragment must be removed.
        dialog.getDialog().cancel();
        ShadowLooper.idleMainLooper();

        assertEquals(1, closes.size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("banner_dialog"));
    }
}
