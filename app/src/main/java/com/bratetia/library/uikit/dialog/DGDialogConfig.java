/*
 * Holds a dialog's settings as a flat set of fields that can be put into a Parcel, so they can be
 * saved and restored through a Bundle. The builder constructor copies each value and merges the
 * button lists into one array. The Parcel constructor reads the fields back in the same order
 * writeToParcel writes them, so a field added to one must be added to the other at the same
 * position.
 */
package com.bratetia.library.uikit.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved settings of a {@link DGDialogFragment}, built from its {@link DGDialogFragment.Builder}.
 * Listeners are not part of it.
 */
public class DGDialogConfig implements Parcelable {

    public boolean autoDismiss;
    public String backgroundColor;
    public String maskColor;
    public boolean maskClosable;
    public int cornerRadius;
    public String title;
    public String content;
    public String icon;
    public int iconRes;
    public int width;
    public int height;
    public int maxHeight;
    public int maxWidth;
    public int iconWidth;
    public int iconHeight;
    public int labelIconRes;
    public int headerPaddingLeft;
    public int headerPaddingRight;
    public int headerPaddingTop;
    public int headerPaddingBottom;
    public int titleContentSpacing;
    public String titleColor;
    public String contentColor;
    public String separatorColor;
    public int iconTextSpacing;
    public int contentTopOffset;
    public int buttonHeight;
    public int style;
    public String bannerImage;
    /**
     * The control buttons in display order: the builder's buttons, then the negative button, then
     * the positive one. A click reports the index in this array.
     */
    public Button[] buttons;

    /**
     * Copies values from the builder as they are, with no checks or defaults; string fields and
     * the button objects are shared with the builder, not copied.
     */
    public DGDialogConfig(DGDialogFragment.Builder builder) {
        autoDismiss = builder.autoDismiss;
        backgroundColor = builder.backgroundColor;
        maskColor = builder.maskColor;
        maskClosable = builder.maskClosable;
        cornerRadius = builder.cornerRadius;
        title = builder.title;
        content = builder.content;
        icon = builder.icon;
        iconRes = builder.iconRes;
        width = builder.width;
        height = builder.height;
        maxHeight = builder.maxHeight;
        maxWidth = builder.maxWidth;
        iconWidth = builder.iconWidth;
        iconHeight = builder.iconHeight;
        labelIconRes = builder.labelIconRes;
        headerPaddingLeft = builder.headerPaddingLeft;
        headerPaddingRight = builder.headerPaddingRight;
        headerPaddingTop = builder.headerPaddingTop;
        headerPaddingBottom = builder.headerPaddingBottom;
        titleContentSpacing = builder.titleContentSpacing;
        titleColor = builder.titleColor;
        contentColor = builder.contentColor;
        separatorColor = builder.separatorColor;
        iconTextSpacing = builder.iconTextSpacing;
        contentTopOffset = builder.contentTopOffset;
        buttonHeight = builder.buttonHeight;
        style = builder.style;
        bannerImage = builder.bannerImage;
        // The merge follows a fixed order: builder buttons, then negative, then positive. For
        // example, two custom buttons plus both standard ones give indexes 0 and 1 for the custom
        // buttons, 2 for negative and 3 for positive. A missing standard button shifts the later
        // indexes down.
        List<Button> merged = new ArrayList<>();
        if (builder.buttons != null) {
            merged.addAll(builder.buttons);
        }
        if (builder.negativeButton != null) {
            merged.add(builder.negativeButton);
        }
        if (builder.positiveButton != null) {
            merged.add(builder.positiveButton);
        }
        // Always produces an array, empty when no buttons were set, so code reading the config
        // never gets null from this path.
        buttons = merged.toArray(new Button[0]);
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; a Parcel carries no field
     * names, so any mismatch in order shifts every later value.
     */
    protected DGDialogConfig(Parcel in) {
        // Booleans are stored as one byte each, and any non-zero byte reads back as true.
        autoDismiss = in.readByte() != 0;
        backgroundColor = in.readString();
        maskColor = in.readString();
        maskClosable = in.readByte() != 0;
        cornerRadius = in.readInt();
        title = in.readString();
        content = in.readString();
        icon = in.readString();
        iconRes = in.readInt();
        width = in.readInt();
        height = in.readInt();
        maxHeight = in.readInt();
        maxWidth = in.readInt();
        iconWidth = in.readInt();
        iconHeight = in.readInt();
        labelIconRes = in.readInt();
        headerPaddingLeft = in.readInt();
        headerPaddingRight = in.readInt();
        headerPaddingTop = in.readInt();
        headerPaddingBottom = in.readInt();
        titleContentSpacing = in.readInt();
        titleColor = in.readString();
        contentColor = in.readString();
        separatorColor = in.readString();
        iconTextSpacing = in.readInt();
        contentTopOffset = in.readInt();
        buttonHeight = in.readInt();
        style = in.readInt();
        bannerImage = in.readString();
        // Rebuilds the buttons through Button.CREATOR, matching the writeTypedArray call on the
        // writing side.
        buttons = in.createTypedArray(Button.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (autoDismiss ? 1 : 0));
        dest.writeString(backgroundColor);
        dest.writeString(maskColor);
        dest.writeByte((byte) (maskClosable ? 1 : 0));
        dest.writeInt(cornerRadius);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(icon);
        dest.writeInt(iconRes);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(maxHeight);
        dest.writeInt(maxWidth);
        dest.writeInt(iconWidth);
        dest.writeInt(iconHeight);
        dest.writeInt(labelIconRes);
        dest.writeInt(headerPaddingLeft);
        dest.writeInt(headerPaddingRight);
        dest.writeInt(headerPaddingTop);
        dest.writeInt(headerPaddingBottom);
        dest.writeInt(titleContentSpacing);
        dest.writeString(titleColor);
        dest.writeString(contentColor);
        dest.writeString(separatorColor);
        dest.writeInt(iconTextSpacing);
        dest.writeInt(contentTopOffset);
        dest.writeInt(buttonHeight);
        dest.writeInt(style);
        dest.writeString(bannerImage);
        // Writes the button array last; each element goes through Button.writeToParcel.
        dest.writeTypedArray(buttons, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DGDialogConfig> CREATOR = new Creator<DGDialogConfig>() {
        @Override
        public DGDialogConfig createFromParcel(Parcel in) {
            return new DGDialogConfig(in);
        }

        @Override
        public DGDialogConfig[] newArray(int size) {
            return new DGDialogConfig[size];
        }
    };

    /**
     * One control button. Pages send it as JSON (id, text, color, bgColor, highlightBgColor);
     * colours are strings such as "#2163E0", and colorInt, when not 0, wins over color.
     */
    public static class Button implements Parcelable {
        public String id;
        public String text;
        public String color;
        public int colorInt;
        public String bgColor;
        public String highlightBgColor;

        /**
         * Sets only the id, text and colorInt; color, bgColor and highlightBgColor stay null until
         * they are assigned.
         */
        public Button(String id, String text, int colorInt) {
            this.id = id;
            this.text = text;
            this.colorInt = colorInt;
        }

        /**
         * Reads the button fields in the same order writeToParcel writes them below.
         */
        protected Button(Parcel in) {
            id = in.readString();
            text = in.readString();
            color = in.readString();
            colorInt = in.readInt();
            bgColor = in.readString();
            highlightBgColor = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(text);
            dest.writeString(color);
            dest.writeInt(colorInt);
            dest.writeString(bgColor);
            dest.writeString(highlightBgColor);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Button> CREATOR = new Creator<Button>() {
            @Override
            public Button createFromParcel(Parcel in) {
                return new Button(in);
            }

            @Override
            public Button[] newArray(int size) {
                return new Button[size];
            }
        };
    }
}
