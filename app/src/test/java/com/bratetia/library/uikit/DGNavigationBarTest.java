/*
 * Checks that DGNavigationBar routes menu clicks to the listener of the side the item was set on,
 * and that replacing a side's items removes the old views. Items are built by reading a
 * hand-written Parcel through MenuItem.CREATOR, and views are found by walking the bar's tree for
 * TextViews with an exact text. Clicks are recorded as "side:tag" strings, so their order and side
 * can be checked together.
 */
package com.bratetia.library.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DGNavigationBarTest {

    /**
     * Values are written in the order CREATOR reads them: tag, title, one further string and two
     * values, all three left null.
     */
    private static DGNavigationBar.MenuItem item(String tag, String title) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(tag);
        parcel.writeString(title);
        parcel.writeString(null);
        parcel.writeValue(null);
        parcel.writeValue(null);
        // Rewinds to the start so createFromParcel reads from the first written value.
        parcel.setDataPosition(0);
        DGNavigationBar.MenuItem item = DGNavigationBar.MenuItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return item;
    }

    /**
     * Depth-first walk; contentEquals compares against any CharSequence text, and a matching
     * TextView is not searched further.
     */
    private static void collectTexts(View view, String text, List<TextView> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    @Test
    public void menuItemClicksReportTheirItemToTheirSide_andResetMenusReplaceItems() {
        DGNavigationBar bar = new DGNavigationBar(RuntimeEnvironment.getApplication());
        List<String> clicks = new ArrayList<>();
        // Each setter returns the bar, so listeners, both sides' items and the title are set in
        // one chain.
        bar.setLeftMenuClickListener((v, item) -> clicks.add("left:" + item.tag))
                .setRightMenuClickListener((v, item) -> clicks.add("right:" + item.tag))
                .setLeftControl(Arrays.asList(item("l1", "Home")))
                .setRightControl(Arrays.asList(item("r1", "Share"), item("r2", "Help")))
                .setTitleText("Page");

        List<TextView> found = new ArrayList<>();
        collectTexts(bar, "Help", found);
        // "Help" is r2 on the right side, so this click should reach only the right listener.
        found.get(0).performClick();
        found.clear();
        collectTexts(bar, "Home", found);
        found.get(0).performClick();
        assertEquals(Arrays.asList("right:r2", "left:l1"), clicks);

        // Setting the right side again replaces its items: "Help" disappears while the title view
        // stays.
        bar.setRightControl(Arrays.asList(item("r3", "Only")));
        found.clear();
        collectTexts(bar, "Help", found);
        assertTrue(found.isEmpty());
        found.clear();
        collectTexts(bar, "Page", found);
        assertEquals(1, found.size());
    }
}
