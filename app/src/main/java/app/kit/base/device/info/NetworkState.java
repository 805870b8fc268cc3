package app.kit.base.device.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.HashSet;
import java.util.Set;

import app.device.ScreenUtils;

/**
 * The kind of the active network, in the order the stat code reads by ordinal (0 ethernet,
 * 1 wifi, 7 none).
 */
public enum NetworkState {
    ETHERNET, WIFI, G5, G4, G3, G2, UNKNOWN, NONE;

    /**
     * Watches connectivity broadcasts and tells its listeners when the network comes or goes. The
     * receiver is registered with the first listener.
     */
    public static class Observer extends BroadcastReceiver {
        public static class Holder {
            public static final Observer INSTANCE = new Observer();
        }

        public final Set<NetworkInfo.Listener> listeners = new HashSet<>();
        public NetworkState lastState;

        public synchronized void register(NetworkInfo.Listener listener) {
            if (listener == null) {
                return;
            }
            if (listeners.isEmpty()) {
                lastState = NetworkInfo.getType();
                ScreenUtils.getContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            listeners.add(listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkState state = NetworkInfo.getType();
            Set<NetworkInfo.Listener> current;
            synchronized (this) {
                if (state == lastState) {
                    return;
                }
                lastState = state;
                current = new HashSet<>(listeners);
            }
            for (NetworkInfo.Listener listener : current) {
                if (state == NONE) {
                    listener.onNetworkLost();
                } else {
                    listener.onNetworkConnected(state);
                }
            }
        }
    }
}
