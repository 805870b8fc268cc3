/*
 * Network listener that calls StatConfig.scheduleInit on each connection to rerun the IP lookup;
 * losing the network does nothing.
 */
package app.analytics;

import app.kit.base.device.info.NetworkInfo;
import app.kit.base.device.info.NetworkState;

/**
 * 网络变化监听器，用于在网络连接成功后触发IP获取。
 */
public class NetworkChangeListener implements NetworkInfo.Listener {
    public final StatConfig app;

    public NetworkChangeListener(StatConfig app) {
        this.app = app;
    }

    @Override
    public void onNetworkConnected(NetworkState state) {
        String.format("----网络连接成功");
        app.scheduleInit();
    }

    @Override
    public void onNetworkLost() {
    }
}
