/*
 * Collects permission names and checks each against the context. It then either answers at once or
 * adds a RequestFragment that launches the system dialog for the missing names only. Names already
 * held travel with the fragment in held, so the final onGranted lists them together with the newly
 * granted ones. When the fragment manager has saved its state, nothing is asked and the missing
 * names are reported denied with never false.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

/**
 * Asks for runtime permissions: held ones are reported at once, the others are asked for through
 * a headless fragment of the context's activity. Without such an activity they count as denied.
 */
public class PermissionRequest2 {
    private final Context context;
    /**
     * Kept in call order, duplicates included; permissions and addPermissions both append to it.
     */
    private final List<String> permissions = new ArrayList<>();

    public PermissionRequest2(Context context) {
        this.context = context;
    }

    public PermissionRequest2 permissions(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public PermissionRequest2 addPermissions(String... names) {
        return permissions(names);
    }

    public void request(ActionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Also reached with no names at all: onGranted then gets an empty list and all true.
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = AppUtils.getActivity(context);
        // commitNow after the state is saved throws, so in that case, as without a
        // FragmentActivity, the missing names are denied straight away.
        if (!(activity instanceof FragmentActivity) || ((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
            List<String> held = new ArrayList<>(permissions);
            held.removeAll(missing);
            if (!held.isEmpty()) {
                callback.onGranted(held, false);
            }
            callback.onDenied(missing, false);
            return;
        }
        // commitNow runs the fragment's onCreate before request returns, so the system request
        // starts at once.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.held = new ArrayList<>(permissions);
        fragment.held.removeAll(missing);
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "PermissionRequest2").commitNow();
    }

    /** Launches the system request and reports its answer, then removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        List<String> held;
        ActionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment created without a callback launches nothing.
            if (callback == null) {
                return;
            }
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult).launch(permissions);
        }

        private void onResult(Map<String, Boolean> result) {
            List<String> granted = new ArrayList<>(held);
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                // A name missing from result, as when the request is cancelled, counts as denied.
                if (Boolean.TRUE.equals(result.get(permission))) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            // Removed before any callback runs; state loss is allowed because the answer may
            // arrive after the state was saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                callback.onGranted(granted, true);
                return;
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, false);
            }
            boolean never = true;
            for (String permission : denied) {
                // never stays true only if no denied name calls for a rationale: if CAMERA gives
                // false and RECORD_AUDIO gives true, never ends false.
                never &= !shouldShowRequestPermissionRationale(permission);
            }
            callback.onDenied(denied, never);
        }
    }
}
