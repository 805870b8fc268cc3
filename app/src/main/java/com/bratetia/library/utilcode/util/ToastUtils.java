package com.bratetia.library.utilcode.util;

import android.widget.Toast;

import app.device.ScreenUtils;
import app.util.AppUtils;

/**
 * The app's toast helper (its copy of utilcode's ToastUtils), showing plain system toasts on the
 * main thread.
 */
public final class ToastUtils {
    public static final ToastUtils DEFAULT_MAKER = new ToastUtils();

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT, DEFAULT_MAKER);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG, DEFAULT_MAKER);
    }

    public static void show(CharSequence text, int duration, ToastUtils maker) {
        AppUtils.runOnMainThread(() -> Toast.makeText(ScreenUtils.getContext(), text, duration).show());
    }
}
