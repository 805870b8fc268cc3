package lib.tencent.open.utils;

import android.content.Context;

/**
 * Stand-in for the QQ Open SDK's device info holder (obfuscated e.k.e.f.d_2): the phone model,
 * read from the SDK's "device_info_file" preferences on init.
 */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public String model;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null && model == null) {
            model = context.getSharedPreferences("device_info_file", 0).getString("build_model", null);
        }
    }
}
