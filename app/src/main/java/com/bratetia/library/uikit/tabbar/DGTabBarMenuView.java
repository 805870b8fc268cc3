/*
 * Lays out a thin top line above a fixed-height row of tab views that share the width equally.
 * initialize rebuilds the row from a builder, creating one DGTabBarMenuItemView per item and
 * forwarding each click to the listener. Selection, tips and tag lookups all walk the itemViews
 * list, whose indexes match the builder positions. A click does not check an item by itself; the
 * caller checks it through setChecked.
 */
package com.bratetia.library.uikit.tabbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetia.library.uikit.DGUIKit;
import com.bratetia.library.uikit.utils.DGResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tab bar: a top line over a row of equal-width DGTabBarMenuItemViews, built by
 * initialize(builder). At most one item is checked.
 */
public class DGTabBarMenuView extends LinearLayout {

    public interface OnMenuItemClickListener {
        void onMenuClick(DGTabBarMenuItemView itemView);
    }

    private static final int MENU_HEIGHT_DP = 56;
    private final List<DGTabBarMenuItemView> itemViews = new ArrayList<>();
    private final ImageView topLine;
    private final LinearLayout itemRow;
    /**
     * The listener is read when a click happens, not when the items are built, so it may be set
     * before or after initialize.
     */
    private OnMenuItemClickListener listener;

    public DGTabBarMenuView(Context context) {
        this(context, null);
    }

    public DGTabBarMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topLine = new ImageView(context);
        topLine.setScaleType(ImageView.ScaleType.FIT_XY);
        // Keeps the line at least 1px tall. At density 0.75, half a dp is 0.375 and rounds to 0px,
        // so the max keeps 1px; at density 3 it is 2px.
        addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, DGResource.dip2px(context, 0.5f))));
        itemRow = new LinearLayout(context);
        itemRow.setOrientation(HORIZONTAL);
        addView(itemRow, new LayoutParams(LayoutParams.MATCH_PARENT, DGResource.dip2px(context, MENU_HEIGHT_DP)));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items with the builder's.
     */
    public void initialize(DGTabBarMenuBuilder builder) {
        // Clears both the list and the row so that a second call replaces the items instead of
        // adding to them.
        itemViews.clear();
        itemRow.removeAllViews();
        setBackgroundColor(builder.getMenuViewBackgroundColor());
        // The colour is the line's background, and a loaded image draws over it.
        topLine.setBackgroundColor(builder.getTopLineColor());
        if (!TextUtils.isEmpty(builder.getTopLineImage())) {
            DGUIKit.getInstance().getImageEngine().loadImage(topLine, builder.getTopLineImage());
        } else {
            // Clears any image left over from an earlier initialize that had a top line image.
            topLine.setImageDrawable(null);
        }
        for (DGTabBarMenuItemData data : builder.getTempMenuItemList()) {
            // Each view keeps the builder's own data object, so checked state written by the view
            // also shows in the builder's list.
            DGTabBarMenuItemView itemView = new DGTabBarMenuItemView(getContext(), data);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMenuClick(itemView);
                }
            });
            itemViews.add(itemView);
            // Width 0 with weight 1 splits the row equally; for example, four items on a 1080px
            // row get 270px each.
            itemRow.addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public int getMenuHeight() {
        // Adds the row height to the top line's px height. Both come from layout params, so the
        // result is known before layout.
        return DGResource.dip2px(getContext(), MENU_HEIGHT_DP) + topLine.getLayoutParams().height;
    }

    public int getItemCount() {
        return itemViews.size();
    }

    public DGTabBarMenuItemView getItemView(int position) {
        return itemViews.get(position);
    }

    /**
     * The position of the first item with this tag; -1 for none (a null tag matches none).
     */
    public int indexOfTag(String tag) {
        if (tag == null) {
            return -1;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            if (tag.equals(itemViews.get(i).getItemData().getTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The checked item's position; -1 when none is checked.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i).getItemData().isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public void setChecked(DGTabBarMenuItemView itemView) {
        // A view that is not in the list gives index -1, which the range check ignores.
        setChecked(itemViews.indexOf(itemView), true);
    }

    /**
     * Checks the item at position, unchecking the others; unchecks it when checked is false.
     */
    public void setChecked(int position, boolean checked) {
        // An out-of-range position does nothing and throws no exception.
        if (position < 0 || position >= itemViews.size()) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            if (i == position) {
                itemViews.get(i).setChecked(checked);
            } else if (checked) {
                itemViews.get(i).setChecked(false);
            }
        }
    }

    /**
     * Shows a tip on the items tagged tag (see DGTabBarMenuItemView.setTip).
     */
    public void setItemTip(String tag, String text, boolean showRedPoint) {
        for (DGTabBarMenuItemView itemView : itemViews) {
            // Every item with the tag gets the tip, not only the first one as in indexOfTag; a
            // null tag matches no item.
            if (tag != null && tag.equals(itemView.getItemData().getTag())) {
                itemView.setTip(text, showRedPoint);
            }
        }
    }

    /**
     * Hides the tips of all items.
     */
    public void hideTip() {
        for (DGTabBarMenuItemView itemView : itemViews) {
            itemView.setTip(null, false);
        }
    }
}
