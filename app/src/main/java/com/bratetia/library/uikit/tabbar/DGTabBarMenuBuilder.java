/*
 * Collects the tab bar's items in order, along with the bar's background colour, top line colour
 * and optional top line image, for DGTabBarMenuView.initialize to read. Inserting an item
 * renumbers every item so that each one's itemPosition equals its index in the list.
 * getTempMenuItemList returns the live list, not a copy, so adding to it directly skips that
 * renumbering.
 */
package com.bratetia.library.uikit.tabbar;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The items and look of a tab bar, handed to DGTabBarMenuView.initialize. Each item's position is
 * its index here.
 */
public class DGTabBarMenuBuilder {
    private final List<DGTabBarMenuItemData> tempMenuItemList = new ArrayList<>();
    private int menuViewBackgroundColor = Color.WHITE;
    private int topLineColor = Color.TRANSPARENT;
    private String topLineImage;

    public DGTabBarMenuBuilder addItem(DGTabBarMenuItemData data) {
        // Appending at size() goes through the indexed overload, so appends are renumbered too.
        return addItem(tempMenuItemList.size(), data);
    }

    public DGTabBarMenuBuilder addItem(int index, DGTabBarMenuItemData data) {
        // Inserting in the middle shifts the later items up by one: inserting X at 1 into [A, B]
        // gives [A, X, B], and the loop then sets positions 0, 1 and 2. An index below 0 or above
        // size() throws IndexOutOfBoundsException from the list.
        tempMenuItemList.add(index, data);
        for (int i = 0; i < tempMenuItemList.size(); i++) {
            tempMenuItemList.get(i).setItemPosition(i);
        }
        return this;
    }

    public int size() {
        return tempMenuItemList.size();
    }

    public List<DGTabBarMenuItemData> getTempMenuItemList() {
        return tempMenuItemList;
    }

    public int getMenuViewBackgroundColor() {
        return menuViewBackgroundColor;
    }

    public DGTabBarMenuBuilder setMenuViewBackgroundColor(int color) {
        this.menuViewBackgroundColor = color;
        return this;
    }

    public int getTopLineColor() {
        return topLineColor;
    }

    public DGTabBarMenuBuilder setTopLineColor(int color) {
        this.topLineColor = color;
        return this;
    }

    public String getTopLineImage() {
        return topLineImage;
    }

    /**
     * An image URL drawn as the bar's top line instead of the line colour.
     */
    public DGTabBarMenuBuilder setTopLineImage(String topLineImage) {
        this.topLineImage = topLineImage;
        return this;
    }
}
