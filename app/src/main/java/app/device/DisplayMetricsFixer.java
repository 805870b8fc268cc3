/*
 * Reads the system Resources' horizontal dpi and writes that value into the app's Resources and
 * into every DisplayMetrics value held by a field of the system Resources object or its
 * superclasses. The first run finds those fields by reflection and records them in the shared
 * AppUtils.cachedFields list. Later runs reuse that list instead of scanning again.
 */
package app.device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class DisplayMetricsFixer implements Runnable {

    @Override
    public void run() {
        Resources res = Resources.getSystem();
        final float xdpi = Resources.getSystem().getDisplayMetrics().xdpi;
        Resources.getSystem().getDisplayMetrics().xdpi = xdpi;
        ScreenUtils.getApp().getResources().getDisplayMetrics().xdpi = xdpi;
        final List<Field> cachedFields = AppUtils.cachedFields;
        if (cachedFields == null) {
            AppUtils.cachedFields = new ArrayList<>();
            Class<?> targetClass = res.getClass();
            Field[] declaredFields = targetClass.getDeclaredFields();
            // Walk the class hierarchy and collect every DisplayMetrics field
            while (declaredFields != null && declaredFields.length > 0) {
                for (Field field : declaredFields) {
                    // Fields declared as DisplayMetrics or as any supertype of it, Object
                    // included, pass this test. A stored value that is not a DisplayMetrics fails
                    // the cast inside the try and is skipped.
                    if (field.getType().isAssignableFrom(DisplayMetrics.class)) {
                        field.setAccessible(true);
                        DisplayMetrics metrics = null;
                        try {
                            metrics = (DisplayMetrics) field.get(res);
                        } catch (Exception e) {
                            // ignore
                        }
                        // Only fields holding a non-null value are cached, so later runs touch
                        // just those.
                        if (metrics != null) {
                            AppUtils.cachedFields.add(field);
                            metrics.xdpi = xdpi;
                        }
                    }
                }
                // The walk ends after Object, whose getSuperclass is null.
                targetClass = targetClass.getSuperclass();
                if (targetClass == null) {
                    break;
                }
                declaredFields = targetClass.getDeclaredFields();
            }
        } else {
            // Each cached Field is read again from the current system Resources, and read failures
            // are printed rather than propagated.
            for (Field field : cachedFields) {
                try {
                    DisplayMetrics metrics = (DisplayMetrics) field.get(res);
                    if (metrics != null) {
                        metrics.xdpi = xdpi;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
