package com.bratetia.library.uikit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;

import app.device.ScreenUtils;

/**
 * Resource, colour and size helpers of the UI kit. Sizes use the system display metrics, so they
 * work without a context; strings and theme colours come from the application.
 */
public final class DGResource {

    /**
     * Used where the application theme has no colorPrimary / colorAccent.
     */
    private static final int DEFAULT_THEME_COLOR = 0xFF2163E0;

    private DGResource() {
    }

    public static int dip2px(float dp) {
        return (int) (dip2pxFloat(null, dp) + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dip2pxFloat(context, dp) + 0.5f);
    }

    public static float dip2pxFloat(Context context, float dp) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return dp * resources.getDisplayMetrics().density;
    }

    /**
     * Parses a colour string such as "#RRGGBB", "#AARRGGBB" or a colour name; an empty or unreadable
     * one gives defaultColor.
     */
    public static int getColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int getColor(String color, String defaultColor) {
        return getColor(color, Color.parseColor(defaultColor));
    }

    /**
     * An empty or unreadable colour gives Color.TRANSPARENT.
     */
    public static int getColor(String color) {
        return getColor(color, Color.TRANSPARENT);
    }

    public static int getColorPrimary() {
        return getThemeColor(androidx.appcompat.R.attr.colorPrimary);
    }

    public static int getColorAccent() {
        return getThemeColor(androidx.appcompat.R.attr.colorAccent);
    }

    private static int getThemeColor(int attr) {
        Context context = ScreenUtils.getContext();
        if (context != null) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, value, true)) {
                return value.data;
            }
        }
        return DEFAULT_THEME_COLOR;
    }

    /**
     * The colour the context's theme gives attr, or 0 when the theme does not set it.
     */
    public static int getTypeValueColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(attr, value, true)) {
            return value.data;
        }
        return 0;
    }

    public static String getString(int resId) {
        return ScreenUtils.getContext().getString(resId);
    }

    /**
     * The colour's alpha as a fraction, e.g. 0x59000000 gives 0.35.
     */
    public static float alpha(int color) {
        return Color.alpha(color) / 255f;
    }

    public static Drawable createRectangleDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
