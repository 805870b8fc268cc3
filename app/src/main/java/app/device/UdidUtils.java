/*
 * Provides an OS version string, preferring a HarmonyOS version read by reflection over the
 * Android release. Also provides a device identifier that is computed once, persisted in
 * preferences under KEY_UDID and cached in a static field. getUdid checks memory first, then
 * preferences, and only then derives a new value through getAndroidIdUdid and saveUdid, which sets
 * the field and persists it.
 */
package app.device;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class UdidUtils {
    private static final String KEY_UDID = "KEY_UDID";

    /**
     * The constructor throws, so the class is used only through its static members.
     */
    public UdidUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取鸿蒙系统版本，非鸿蒙系统返回空字符串
     *
     * @return 鸿蒙系统版本
     */
    public static String getSystemVersion() {
        return getHarmonyVersion("/");
    }

    /**
     * Returns "" off HarmonyOS. Otherwise it returns "HarmonyOS" plus the separator plus the
     * platform-version system property, e.g. "HarmonyOS/2.0.0", or just "HarmonyOS/" when the
     * property is empty or the lookup fails.
     */
    public static String getHarmonyVersion(String separator) {
        if (!isHarmonyOs()) {
            return "";
        }
        StringBuilder ver = new StringBuilder("HarmonyOS").append(separator);
        String ret = "";
        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            String tmpRet = (String) spClass.getDeclaredMethod("get", String.class).invoke(spClass, "hw_sc.build.platform.version");
            if (!TextUtils.isEmpty(tmpRet)) {
                ret = tmpRet;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ver.append(ret).toString();
    }

    /**
     * Cached result of getOsVersion, recomputed while it is null or empty.
     */
    public static String osVersion;

    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            // A space separator gives e.g. "HarmonyOS 2.0.0"; an empty result falls back to
            // "Android " plus Build.VERSION.RELEASE.
            String ver = getHarmonyVersion(" ");
            if (TextUtils.isEmpty(ver)) {
                ver = new StringBuilder("Android ").append(Build.VERSION.RELEASE).toString();
            }
            osVersion = ver;
        }
        return osVersion;
    }

    /**
     * Any reflection failure, such as the class being absent, counts as not Harmony.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = c.getMethod("getOsBrand").invoke(c);
            return osBrand != null && "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * volatile lets the unlocked first check in getUdid see a value another thread published.
     */
    public static volatile String udid;

    /**
     * Returns the cached UDID; otherwise derives one from ANDROID_ID or, if that is unavailable, a random UUID.
     */
    public static String getUdid() {
        if (udid == null) {
            synchronized (UdidUtils.class) {
                if (udid == null) {
                    // This local shadows the static field, so the field is assigned explicitly
                    // from it.
                    String udid = TextUtils2.getInstance().preferences.getString(KEY_UDID, null);
                    if (udid != null) {
                        UdidUtils.udid = udid;
                        return UdidUtils.udid;
                    }
                    // With nothing stored yet, an empty prefix is used, so new identifiers start
                    // with "2" or "9".
                    return getAndroidIdUdid("");
                }
            }
        }
        return udid;
    }

    public static String getAndroidIdUdid(String prefix) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(ScreenUtils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            if ("9774d56d682e549c".equals(androidId) || androidId == null) {
                androidId = "";
            }
            if (!TextUtils.isEmpty(androidId)) {
                // Prefix "2" marks an ID-derived value. A null ID, the excluded value, or any
                // exception leads to the "9" path instead.
                return saveUdid(prefix + "2", androidId);
            }
        } catch (Exception e) {
            //ignore
        }

        return saveUdid(prefix + "9", "");
    }

    /**
     * Empty input yields the prefix plus a random UUID's 32 hex digits. Otherwise it uses a
     * name-based UUID of the ID's bytes, so the same ID always gives the same result. apply
     * persists asynchronously.
     */
    public static String saveUdid(String prefix, String androidId) {
        udid = androidId.equals("")
                ? new StringBuilder(prefix).append(UUID.randomUUID().toString().replace("-", "")).toString()
                : new StringBuilder(prefix).append(UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "")).toString();
        TextUtils2.getInstance().preferences.edit().putString(KEY_UDID, udid).apply();
        return udid;
    }


}
