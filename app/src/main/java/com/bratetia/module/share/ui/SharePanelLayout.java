/*
 * Builds the share panel from a SharePanelModel as a vertical stack of up to two horizontally
 * scrolling rows. The constructor calls addRow for each row. addRow wraps the row's items in a
 * padded horizontal strip and puts that strip inside a scroll view. createItemView builds each
 * item as an icon above its title. Tapping an item reports the item's tag to the listener, which
 * may be null.
 */
package com.bratetia.module.share.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetia.module.share.model.SharePanelModel;
import com.bratetia.module.share.model.item.BaseShareItem;
import com.bratetia.module.share.model.row.SimpleShareRow;
import com.bumptech.glide.Glide;

import app.device.ScreenUtils;
import app.share.menu.ShareMenuListener;

/**
 * The share panel's rows: each item shows its icon and label, and a tap hands its tag to the
 * listener. An empty row is left out.
 */
public class SharePanelLayout extends LinearLayout {

    public SharePanelLayout(Context context, SharePanelModel model, ShareMenuListener listener) {
        super(context);
        setOrientation(VERTICAL);
        // The order of these two calls sets the order on screen: the share row goes on top and the
        // custom row below it.
        addRow(model.getShareRow(), listener);
        addRow(model.getCustomRow(), listener);
    }

    private void addRow(SimpleShareRow row, ShareMenuListener listener) {
        // A null or empty row adds no scroll view at all, so it takes up no height in the panel.
        if (row == null || row.items.isEmpty()) {
            return;
        }
        LinearLayout items = new LinearLayout(getContext());
        int padding = ScreenUtils.dp2px(12f);
        items.setPadding(padding, padding, padding, padding);
        for (BaseShareItem item : row.items) {
            // Each item gets a fixed width of 72dp, so the strip grows with the number of items
            // and scrolls sideways once it is wider than the panel.
            items.addView(createItemView(item, listener), new LayoutParams(ScreenUtils.dp2px(72f), LayoutParams.WRAP_CONTENT));
        }
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(items);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private LinearLayout createItemView(BaseShareItem item, ShareMenuListener listener) {
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        itemView.setTag(item.tag);
        ImageView iconView = new ImageView(getContext());
        int size = ScreenUtils.dp2px(48f);
        // A null or empty icon string shows the bundled default drawable directly. Otherwise Glide
        // loads the icon and shows the default drawable until the image arrives.
        if (TextUtils.isEmpty(item.icon)) {
            iconView.setImageResource(item.defaultIcon);
        } else {
            Glide.with(getContext()).load(item.icon).placeholder(item.defaultIcon).into(iconView);
        }
        itemView.addView(iconView, new LayoutParams(size, size));
        TextView titleView = new TextView(getContext());
        titleView.setText(item.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        itemView.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        itemView.setOnClickListener(v -> {
            // When the listener is null, tapping an item does nothing.
            if (listener != null) {
                listener.onMenuSelected(item.tag);
            }
        });
        return itemView;
    }
}
