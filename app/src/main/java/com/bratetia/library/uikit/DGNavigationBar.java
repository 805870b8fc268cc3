/*
 * Builds a navigation bar in code as a vertical LinearLayout: a hidden status bar strip sized from
 * the system status bar height, then a fixed-height content bar. The content bar is a
 * RelativeLayout holding three parts: a start-aligned row with the back icon, back text, close
 * icon and left menu; an end-aligned row with the right menu and more icon; and a centred,
 * single-line title. Pages pass lists of MenuItem to fillMenu, which rebuilds the menu views as
 * images or text. The item lists, colour and text size are kept in fields, so a later colour or
 * size change can rebuild both menus. Every spacing change goes through applySpacing, which resets
 * margins on the existing views and asks for a new layout.
 */
package com.bratetia.library.uikit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetia.library.uikit.utils.DGResource;

import java.util.List;

/**
 * The page navigation bar: an optional status bar strip, then a content bar with back, back text,
 * close and left menu items on the left, the title in the middle, and right menu items and a more
 * icon on the right. Spacings are set in dp and read back in px; text sizes are in sp, and a size
 * of 0 or a spacing below 0 keeps the current value.
 */
public class DGNavigationBar extends LinearLayout {

    /**
     * A custom menu item a page sets; a click reports it, and the page knows it by tag.
     */
    public static class MenuItem implements Parcelable {
        public String tag;
        public String title;
        /**
         * Image URL; when set the item shows the image instead of the title.
         */
        public String icon;
        /**
         * Width in px passed straight to the item's LayoutParams; null falls back to 24dp in
         * fillMenu, and the same holds for iconHeight.
         */
        public Integer iconWidth;
        public Integer iconHeight;

        /**
         * Reads the fields in the exact order writeToParcel writes them, so the two must change
         * together; readValue gives back null for a size that was written as null.
         */
        protected MenuItem(Parcel in) {
            tag = in.readString();
            title = in.readString();
            icon = in.readString();
            iconWidth = (Integer) in.readValue(Integer.class.getClassLoader());
            iconHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag);
            dest.writeString(title);
            dest.writeString(icon);
            // writeValue stores a type marker before the value, which lets a null width or height
            // survive the round trip.
            dest.writeValue(iconWidth);
            dest.writeValue(iconHeight);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "MenuItem{tag='" + tag + "', title='" + title + "', icon='" + icon + "'}";
        }

        public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
            @Override
            public MenuItem createFromParcel(Parcel in) {
                return new MenuItem(in);
            }

            @Override
            public MenuItem[] newArray(int size) {
                return new MenuItem[size];
            }
        };
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, MenuItem item);
    }

    private final View mStatusBar;
    private final RelativeLayout mContentBar;
    private final ImageView mBackIcon;
    private final TextView mBackText;
    private final ImageView mCloseIcon;
    private final LinearLayout mLeftMenu;
    private final TextView mTitle;
    private final LinearLayout mRightMenu;
    private final ImageView mMoreIcon;

    /**
     * Set once to 44dp in px; no setter changes it, and the content bar's height is fixed from it
     * at construction.
     */
    private int mContentBarHeight;
    private int mBackCloseSpacing;
    private int mCustomItemSpacing;
    /**
     * In sp, and used only for menu text items created after it is set; setCustomItemTextSize
     * refills both menus so existing items pick up a new size.
     */
    private int mCustomItemTextSize = 15;
    private int mCustomItemTinkerColor = Color.BLACK;
    private int mTinkerColor = Color.BLACK;
    /**
     * Kept so setCustomItemTinkerColor and setCustomItemTextSize can rebuild the menus without the
     * caller passing the lists again; null leaves the menu empty.
     */
    private List<MenuItem> mLeftItems;
    private List<MenuItem> mRightItems;
    private OnMenuItemClickListener mLeftMenuClickListener;
    private OnMenuItemClickListener mRightMenuClickListener;

    public DGNavigationBar(Context context) {
        this(context, null);
    }

    /**
     * Creates every child view in code, in a fixed order, before any setter can run; the attrs are
     * passed only to the LinearLayout superclass.
     */
    public DGNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentBarHeight = DGResource.dip2px(context, 44);
        mBackCloseSpacing = DGResource.dip2px(context, 8);
        mCustomItemSpacing = DGResource.dip2px(context, 12);
        int sideOffset = DGResource.dip2px(context, 12);
        // The default 12dp side offset applies only when neither start nor end padding came from
        // attrs, so a layout that sets either one keeps its own padding.
        if (getPaddingStart() == 0 && getPaddingEnd() == 0) {
            setPaddingRelative(sideOffset, getPaddingTop(), sideOffset, getPaddingBottom());
        }

        mStatusBar = new View(context);
        mStatusBar.setVisibility(GONE);
        // The strip's height is read once here, so turning it on later with setShowStatusBar shows
        // it at this size.
        addView(mStatusBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        mContentBar = new RelativeLayout(context);
        addView(mContentBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentBarHeight));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        mContentBar.addView(left, leftParams);
        // The left row lays out back icon, back text, close icon, then left menu; applySpacing
        // puts the back-close spacing before the close icon and the item spacing before the left
        // menu.
        mBackIcon = createIcon(R.drawable.dg_ui_nav_back);
        left.addView(mBackIcon);
        mBackText = createText(15);
        mBackText.setVisibility(GONE);
        left.addView(mBackText);
        mCloseIcon = createIcon(R.drawable.dg_ui_nav_close);
        mCloseIcon.setVisibility(GONE);
        left.addView(mCloseIcon);
        mLeftMenu = new LinearLayout(context);
        mLeftMenu.setGravity(Gravity.CENTER_VERTICAL);
        left.addView(mLeftMenu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        mContentBar.addView(right, rightParams);
        mRightMenu = new LinearLayout(context);
        mRightMenu.setGravity(Gravity.CENTER_VERTICAL);
        right.addView(mRightMenu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMoreIcon = createIcon(R.drawable.dg_ui_nav_more);
        // The id lets other code find the more icon by R.id.dg_ui_nav_more.
        mMoreIcon.setId(R.id.dg_ui_nav_more);
        mMoreIcon.setVisibility(GONE);
        right.addView(mMoreIcon);

        mTitle = createText(17);
        mTitle.setMaxLines(1);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The title is capped at half the screen width and ellipsized at the end; on a 1080px-wide
        // screen a long title stops at 540px.
        mTitle.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The title is centred in the whole content bar, not between the two rows, and is added
        // last, so it draws over them where they overlap.
        mContentBar.addView(mTitle, titleParams);

        // applySpacing needs the close icon, left menu and more icon to exist with LinearLayout
        // params, so it runs only after all of them are added.
        applySpacing();
        setTinkerColor(mTinkerColor);
    }

    /**
     * Each icon gets LinearLayout.LayoutParams at 24dp square; applySpacing casts the params to
     * that type, so any icon added to a row must keep it.
     */
    private ImageView createIcon(int drawableRes) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int size = DGResource.dip2px(getContext(), 24);
        icon.setLayoutParams(new LayoutParams(size, size));
        return icon;
    }

    private TextView createText(int sizeSp) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        return text;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; if the id is not found, the
     * height is 0 and the strip takes no space.
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Rewrites the start margins on existing views from the current px spacings, so it can run any
     * number of times.
     */
    private void applySpacing() {
        ((LayoutParams) mCloseIcon.getLayoutParams()).setMarginStart(mBackCloseSpacing);
        ((LayoutParams) mLeftMenu.getLayoutParams()).setMarginStart(mCustomItemSpacing);
        ((LayoutParams) mMoreIcon.getLayoutParams()).setMarginStart(mCustomItemSpacing);
        for (LinearLayout menu : new LinearLayout[]{mLeftMenu, mRightMenu}) {
            // Starts at index 1 so the first item has no gap before it; with three items and 12dp,
            // the gaps fall before the second and third items only.
            for (int i = 1; i < menu.getChildCount(); i++) {
                ((LayoutParams) menu.getChildAt(i).getLayoutParams()).setMarginStart(mCustomItemSpacing);
            }
        }
        requestLayout();
    }

    /**
     * Clears the menu first, so each call replaces the items rather than adding to them; a null
     * list leaves the menu empty, and spacing is applied again at the end.
     */
    private void fillMenu(LinearLayout menu, List<MenuItem> items, boolean left) {
        menu.removeAllViews();
        if (items == null) {
            return;
        }
        for (MenuItem item : items) {
            View view;
            // An item with a non-empty icon shows only the image and ignores its title; otherwise
            // it shows the title as text in the current custom size and colour.
            if (!TextUtils.isEmpty(item.icon)) {
                ImageView image = new ImageView(getContext());
                int defaultSize = DGResource.dip2px(getContext(), 24);
                image.setLayoutParams(new LayoutParams(item.iconWidth != null ? item.iconWidth : defaultSize,
                        item.iconHeight != null ? item.iconHeight : defaultSize));
                // The image is loaded through the kit's shared engine, so it arrives after the
                // view is already in the menu.
                DGUIKit.getInstance().getImageEngine().loadImage(image, item.icon);
                view = image;
            } else {
                TextView text = createText(mCustomItemTextSize);
                text.setText(item.title);
                text.setTextColor(mCustomItemTinkerColor);
                text.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view = text;
            }
            // The listener field is read at click time, not when the view is built, so a listener
            // set after setLeftControl or setRightControl still receives clicks.
            view.setOnClickListener(v -> {
                OnMenuItemClickListener listener = left ? mLeftMenuClickListener : mRightMenuClickListener;
                if (listener != null) {
                    listener.onMenuItemClick(v, item);
                }
            });
            menu.addView(view);
        }
        applySpacing();
    }

    public DGNavigationBar setLeftControl(List<MenuItem> items) {
        // Stores the list reference, not a copy, so later refills use the list as it stands at
        // that moment.
        mLeftItems = items;
        fillMenu(mLeftMenu, items, true);
        return this;
    }

    public DGNavigationBar setRightControl(List<MenuItem> items) {
        mRightItems = items;
        fillMenu(mRightMenu, items, false);
        return this;
    }

    public DGNavigationBar setLeftControlVisibility(boolean visible) {
        mLeftMenu.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setRightControlVisibility(boolean visible) {
        mRightMenu.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setLeftMenuClickListener(OnMenuItemClickListener listener) {
        mLeftMenuClickListener = listener;
        return this;
    }

    public DGNavigationBar setRightMenuClickListener(OnMenuItemClickListener listener) {
        mRightMenuClickListener = listener;
        return this;
    }

    /**
     * The back icon and the back text share one listener, so a tap on either one counts as back.
     */
    public DGNavigationBar setOnBackClickListener(View.OnClickListener listener) {
        mBackIcon.setOnClickListener(listener);
        mBackText.setOnClickListener(listener);
        return this;
    }

    public DGNavigationBar setOnCloseClickListener(View.OnClickListener listener) {
        mCloseIcon.setOnClickListener(listener);
        return this;
    }

    public DGNavigationBar setOnMoreClickListener(View.OnClickListener listener) {
        mMoreIcon.setOnClickListener(listener);
        return this;
    }

    public DGNavigationBar setBackIconVisibility(boolean visible) {
        mBackIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setCloseIconVisibility(boolean visible) {
        mCloseIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setMoreIconVisibility(boolean visible) {
        mMoreIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setBackText(String text) {
        mBackText.setText(text);
        return this;
    }

    public DGNavigationBar setBackTextVisibility(boolean visible) {
        mBackText.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * A size of 0 or less is ignored, and the current size stays.
     */
    public DGNavigationBar setBackTextSize(int sizeSp) {
        if (sizeSp > 0) {
            mBackText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        return this;
    }

    public DGNavigationBar setTitleText(CharSequence text) {
        mTitle.setText(text);
        return this;
    }

    public DGNavigationBar setTitleTextSize(int sizeSp) {
        if (sizeSp > 0) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        return this;
    }

    public DGNavigationBar setTitleTextColor(int color) {
        mTitle.setTextColor(color);
        return this;
    }

    /**
     * Colours the back, close and more icons, the back text and the title.
     */
    public DGNavigationBar setTinkerColor(int color) {
        mTinkerColor = color;
        mBackIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mCloseIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mMoreIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mBackText.setTextColor(color);
        mTitle.setTextColor(color);
        return this;
    }

    /**
     * Rebuilds both menus from the stored lists, so the new colour reaches existing text items;
     * image items are reloaded as well.
     */
    public DGNavigationBar setCustomItemTinkerColor(int color) {
        mCustomItemTinkerColor = color;
        fillMenu(mLeftMenu, mLeftItems, true);
        fillMenu(mRightMenu, mRightItems, false);
        return this;
    }

    /**
     * The new size also applies to the back text, not only to the menu items; both menus are then
     * rebuilt from the stored lists.
     */
    public DGNavigationBar setCustomItemTextSize(int sizeSp) {
        if (sizeSp > 0) {
            mCustomItemTextSize = sizeSp;
            mBackText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            fillMenu(mLeftMenu, mLeftItems, true);
            fillMenu(mRightMenu, mRightItems, false);
        }
        return this;
    }

    /**
     * The spacing is taken in dp and stored in px, so getBackCloseSpacing returns px; for example,
     * 8dp on a density of 3 reads back as 24. Negative values are ignored.
     */
    public DGNavigationBar setBackCloseSpacing(int spacingDp) {
        if (spacingDp >= 0) {
            mBackCloseSpacing = DGResource.dip2px(getContext(), spacingDp);
            applySpacing();
        }
        return this;
    }

    public DGNavigationBar setCustomItemSpacing(int spacingDp) {
        if (spacingDp >= 0) {
            mCustomItemSpacing = DGResource.dip2px(getContext(), spacingDp);
            applySpacing();
        }
        return this;
    }

    /**
     * Returns px, not the dp value that was set.
     */
    public int getBackCloseSpacing() {
        return mBackCloseSpacing;
    }

    public int getCustomItemSpacing() {
        return mCustomItemSpacing;
    }

    public int getContentBarHeight() {
        return mContentBarHeight;
    }

    public DGNavigationBar setBarBackgroundColor(int color) {
        mContentBar.setBackgroundColor(color);
        return this;
    }

    public DGNavigationBar setStatusBarColor(int color) {
        mStatusBar.setBackgroundColor(color);
        return this;
    }

    /**
     * Shows the bar's own status bar strip, for pages laid out under the system status bar.
     */
    public DGNavigationBar setShowStatusBar(boolean show) {
        mStatusBar.setVisibility(show ? VISIBLE : GONE);
        return this;
    }
}
