package app.permission;

import java.util.List;

/**
 * Outcome of a permission request: the granted permissions (all = every one asked for) and, when
 * some were refused, the denied ones (never = the user chose not to be asked again).
 */
public interface ActionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
