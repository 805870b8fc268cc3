package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Runtime permission request: the caller fills the lists (requested, granted, still to ask,
 * unknown), then either notifyResult() at once or RequestLauncher.start(TYPE_RUNTIME), which opens
 * PermissionActivity to ask the user and reports to the callback. The pending request is kept
 * statically until it is answered.
 */
public final class PermissionUtils {
    /** RequestLauncher type: runtime permissions. */
    public static final int TYPE_RUNTIME = 1;

    static PermissionUtils sInstance;

    public String[] permissions;
    public PermissionResultCallback callback;
    public Set<String> permissionsRequest;
    public List<String> permissionsToRequest;
    public List<String> permissionsGranted;
    public List<String> permissionsUnknown;
    public List<String> permissionsDenied;

    public PermissionUtils(String[] permissions) {
        this.permissions = permissions;
        sInstance = this;
    }

    public interface PermissionResultCallback {
        void reportGranted();

        void reportDenied();
    }

    /**
     * Splits the permissions into those the manifest declares (first) and those it doesn't
     * (second), which can never be granted.
     */
    public static Pair<List<String>, List<String>> splitPermissions(String[] permissions) {
        List<String> declared = declaredPermissions();
        List<String> requested = new ArrayList<>();
        List<String> unknown = new ArrayList<>();
        for (String permission : permissions) {
            if (declared.contains(permission)) {
                requested.add(permission);
            } else {
                unknown.add(permission);
            }
        }
        return new Pair<>(requested, unknown);
    }

    private static List<String> declaredPermissions() {
        Context context = ScreenUtils.getApplication();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? new ArrayList<>() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return new ArrayList<>();
        }
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(ScreenUtils.getApplication(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every permission given is granted. */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /** Reports granted when nothing was denied and no permission is unknown, else denied. */
    public void notifyResult() {
        if (sInstance == this) {
            sInstance = null;
        }
        if (callback == null) {
            return;
        }
        boolean denied = (permissionsDenied != null && !permissionsDenied.isEmpty())
                || (permissionsUnknown != null && !permissionsUnknown.isEmpty());
        if (denied) {
            callback.reportDenied();
        } else {
            callback.reportGranted();
        }
    }

    /** Sorts the answered permissions into granted and denied, then reports. */
    void onRequestResult() {
        for (String permission : permissionsToRequest) {
            if (isPermissionGranted(permission)) {
                permissionsGranted.add(permission);
            } else {
                permissionsDenied.add(permission);
            }
        }
        notifyResult();
    }

    public static final class RequestLauncher {
        private RequestLauncher() {
        }

        /** Opens PermissionActivity for the pending request. */
        public static void start(int type) {
            Context context = ScreenUtils.getApplication();
            Intent intent = new Intent(context, PermissionActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(PermissionActivity.EXTRA_TYPE, type);
            context.startActivity(intent);
        }
    }

    /** Transparent activity asking for the pending request's permissions. */
    public static class PermissionActivity extends Activity {
        static final String EXTRA_TYPE = "TYPE";
        private static final int REQUEST_CODE = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PermissionUtils pending = sInstance;
            if (pending == null || getIntent().getIntExtra(EXTRA_TYPE, TYPE_RUNTIME) != TYPE_RUNTIME) {
                finish();
                return;
            }
            if (savedInstanceState == null) {
                requestPermissions(pending.permissionsToRequest.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtils pending = sInstance;
            if (pending != null) {
                pending.onRequestResult();
            }
            finish();
        }
    }
}
