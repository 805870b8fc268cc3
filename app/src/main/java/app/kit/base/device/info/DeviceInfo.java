package app.kit.base.device.info;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Device facts reported with stat events and system info: value is the manufacturer. init runs a
 * device-info task (such as a network listener registration) on the main thread.
 */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public final String value = Build.MANUFACTURER;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public static DeviceInfo get() {
        return INSTANCE;
    }

    public static void init(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
