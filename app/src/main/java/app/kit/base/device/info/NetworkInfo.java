/*
 * Reads the active network from ConnectivityManager and sorts it into a NetworkState, splitting
 * mobile links by radio subtype into 2G to 5G. Anything not connected, including a missing context
 * or service, counts as NONE. The carrier name comes from TelephonyManager. Listener is what
 * NetworkState.Observer calls when the kind of network changes.
 */
package app.kit.base.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import app.device.ScreenUtils;

/**
 * The active network's kind and the SIM carrier's name.
 */
public final class NetworkInfo {

    public interface Listener {
        void onNetworkConnected(NetworkState state);

        void onNetworkLost();
    }

    private NetworkInfo() {
    }

    @SuppressWarnings("deprecation")
    public static NetworkState getType() {
        Context context = ScreenUtils.getContext();
        // With no application context this gives NONE rather than throwing.
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetworkState.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkState.ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkState.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                // Only mobile links are graded further by subtype.
                return mobileState(info.getSubtype());
            default:
                return NetworkState.UNKNOWN;
        }
    }

    private static NetworkState mobileState(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkState.G2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkState.G3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular calls carried over Wi-Fi, is counted as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkState.G4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkState.G5;
            // Subtypes not listed, including newer ones, give UNKNOWN, not NONE.
            default:
                return NetworkState.UNKNOWN;
        }
    }

    /** The network operator's name, "" when there is no telephony. */
    public static String getCarrier() {
        Context context = ScreenUtils.getContext();
        TelephonyManager manager = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null name both give "".
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
