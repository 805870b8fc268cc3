package app.web.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the system-WebView page UI.
 */
public final class WebUtils {
    /**
     * The one toast the page's alerts reuse.
     */
    public static Toast toast;

    private WebUtils() {
    }

    /**
     * The permissions not yet granted, in the given order.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
