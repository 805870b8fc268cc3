package lib.common.base.util.log;

import android.util.Log;

/**
 * Debug lines of the camera platform client.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String message) {
        Log.d("Belvilor", message);
    }
}
