package lib.tencent.connect.common;

import java.util.HashMap;
import java.util.Map;

import lib.tencent.tauth.UiListener;

/**
 * Stand-in for the QQ Open SDK's UIListenerManager (lib.tencent.connect.common.UiListenerManager),
 * which is not served: the listeners waiting for QQ's answer, by request code or by action.
 */
public final class UiListenerManager {
    private static final UiListenerManager INSTANCE = new UiListenerManager();

    private final Map<Integer, UiListener> byRequestCode = new HashMap<>();
    private final Map<String, UiListener> byAction = new HashMap<>();

    private UiListenerManager() {
    }

    public static UiListenerManager getInstance() {
        return INSTANCE;
    }

    public synchronized UiListener putListener(int requestCode, UiListener listener) {
        return byRequestCode.put(requestCode, listener);
    }

    /** The listener held for the action before, null when there was none. */
    public synchronized UiListener putListenerForAction(String action, UiListener listener) {
        return byAction.put(action, listener);
    }
}
