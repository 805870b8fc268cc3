/*
 * Builds one tab's view in code: a centred vertical column of icon and title that fills a frame,
 * with a tip badge over the top-right corner. The constructor sizes the icon and spaces the title
 * from the item data. It then calls setChecked with the data's stored state, which applies the
 * colours and loads the icon. Later setChecked calls also write the new state into the data, so
 * data and view stay in step. setTip switches the badge between a text bubble, a dot and hidden.
 */
package com.bratetia.library.uikit.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetia.library.uikit.DGUIKit;
import com.bratetia.library.uikit.utils.DGResource;

/**
 * One tab: icon over title, in the item's colours for its checked state, with a tip (a text
 * bubble or a red dot) at its top right.
 */
public class DGTabBarMenuItemView extends FrameLayout {
    private final DGTabBarMenuItemData itemData;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView tipView;

    public DGTabBarMenuItemView(Context context, DGTabBarMenuItemData itemData) {
        super(context);
        this.itemData = itemData;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        int defaultIconSize = DGResource.dip2px(context, 24);
        // A size of 0 or less, including the -1 default, falls back to 24dp. A positive size is
        // truncated to whole px, so 30.7 gives 30.
        int iconWidth = itemData.getIconWidth() > 0 ? (int) itemData.getIconWidth() : defaultIconSize;
        int iconHeight = itemData.getIconHeight() > 0 ? (int) itemData.getIconHeight() : defaultIconSize;
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        iconParams.topMargin = (int) itemData.getTopLineOffset();
        content.addView(iconView, iconParams);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        titleView.setText(itemData.getTitle());
        // An empty or null title takes the title out of layout, so the icon alone is centred.
        titleView.setVisibility(TextUtils.isEmpty(itemData.getTitle()) ? GONE : VISIBLE);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) itemData.getTitleSpacing();
        content.addView(titleView, titleParams);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        // The red rounded background is shared by the text bubble and the dot.
        GradientDrawable tipBackground = new GradientDrawable();
        tipBackground.setColor(Color.RED);
        tipBackground.setCornerRadius(DGResource.dip2px(context, 8));
        tipView.setBackground(tipBackground);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // This runs last because setChecked uses titleView and iconView, which must exist first.
        setChecked(itemData.isChecked());
    }

    public DGTabBarMenuItemData getItemData() {
        return itemData;
    }

    public void setChecked(boolean checked) {
        // Writing the state into the data first keeps DGTabBarMenuView.getSelectedPosition, which
        // reads the data, in step with the view.
        itemData.setChecked(checked);
        // View.setSelected marks this view and its children as selected, for any drawables that
        // depend on the selected state.
        setSelected(checked);
        titleView.setTextColor(checked ? itemData.getTitleSelectedColor() : itemData.getTitleColor());
        // The selected icon is used only when the item is checked and that icon is non-empty;
        // otherwise the normal icon is used, so an item without a selected icon shows one image in
        // both states.
        String icon = checked && !TextUtils.isEmpty(itemData.getSelectedIcon()) ? itemData.getSelectedIcon() : itemData.getIcon();
        // When both icons are empty nothing is loaded, and the image from before stays.
        if (!TextUtils.isEmpty(icon)) {
            DGUIKit.getInstance().getImageEngine().loadImage(iconView, icon);
        }
        // "template" icons take the item's icon colour; "original" ones keep their own
        if ("template".equals(itemData.getRenderingMode())) {
            iconView.setImageTintList(ColorStateList.valueOf(checked ? itemData.getIconSelectedColor() : itemData.getIconColor()));
        }
    }

    /**
     * A text shows a bubble with it; no text with showRedPoint shows a dot; neither hides the tip.
     */
    public void setTip(String text, boolean showRedPoint) {
        if (!TextUtils.isEmpty(text)) {
            tipView.setText(text);
            // Clears any minimum width left from dot mode, so a short text bubble is sized by its
            // text.
            tipView.setMinWidth(0);
            tipView.setVisibility(VISIBLE);
        } else if (showRedPoint) {
            // In dot mode the text is empty and the minimum width and height are both 8dp, which
            // gives a small red badge.
            int dot = DGResource.dip2px(getContext(), 8);
            tipView.setText("");
            tipView.setMinWidth(dot);
            tipView.setMinHeight(dot);
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    public boolean isTipShown() {
        return tipView.getVisibility() == View.VISIBLE;
    }

    public CharSequence getTipText() {
        return tipView.getText();
    }
}
