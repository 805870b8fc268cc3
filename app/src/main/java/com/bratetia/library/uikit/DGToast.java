/*
 * Shows platform toasts. showToast uses the application context of the context it is given, while
 * the other methods get their context from ScreenUtils.
 */
package com.bratetia.library.uikit;

import android.content.Context;
import android.widget.Toast;

import app.device.ScreenUtils;

/**
 * Toasts in the info, error and success styles. duration is Toast.LENGTH_SHORT (0) or
 * Toast.LENGTH_LONG (1).
 */
public final class DGToast {

    private DGToast() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * toastInfo, toastSuccess and toastError all call show with the same arguments, so they
     * display the same plain toast and differ only in name.
     */
    public static void toastInfo(String text, int duration) {
        show(text, duration);
    }

    public static void toastSuccess(String text, int duration) {
        show(text, duration);
    }

    public static void toastError(String text) {
        toastError(text, Toast.LENGTH_SHORT);
    }

    public static void toastError(String text, int duration) {
        show(text, duration);
    }

    private static void show(String text, int duration) {
        Toast.makeText(ScreenUtils.getContext(), text, duration).show();
    }
}
