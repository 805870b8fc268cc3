package lib.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the QQ Open SDK's QQ version check (lib.tencent.open.utils.VersionUtils), which is
 * not served: the installed QQ's versionName against a dotted version.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /** Below 0 when QQ is older than version (or absent, or of unknown version), 0 when equal, above 0 when newer. */
    public static int compareQQVersion(Context context, String version) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        if (installed == null) {
            return -1;
        }
        String[] have = installed.split("\\.");
        String[] want = version.split("\\.");
        for (int i = 0; i < Math.max(have.length, want.length); i++) {
            int a = i < have.length ? parse(have[i]) : 0;
            int b = i < want.length ? parse(want[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
