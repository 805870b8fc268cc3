/*
 * Looks up the client's public IPv4 and IPv6 addresses and stores them on StatConfig, where event
 * building and status uploads read them. Each address family tries three lookup methods in order
 * and stops at the first non-empty result.
 */
package app.analytics;

import android.text.TextUtils;

import app.util.AppUtils;
import net.ip.IpFetcher;

import java.util.Objects;

/**
 * 获取客户端IP
 */
public final class IdentifierTask implements Runnable {
    public final StatConfig app;

    public IdentifierTask(StatConfig app) {
        this.app = app;
    }

    @Override
    public void run() {
        StatConfig config = this.app;
        Objects.requireNonNull(config);
        // No lookup service set: nothing to fetch and nothing to retry
        if (!IpFetcher.hasHosts()) {
            return;
        }
        // Fetch IPv4
        String ipv4 = IpFetcher.getIpFromTaobao(false);
        if (TextUtils.isEmpty(ipv4)) {
            ipv4 = IpFetcher.getIpFromPconline(false);
        }
        // An empty third result is stored as it is, so ipv4 may end up empty.
        config.ipv4 = TextUtils.isEmpty(ipv4) ? IpFetcher.getIpFromHttpbin(false) : ipv4;

        // Fetch IPv6
        String ipv6 = IpFetcher.getIpFromTaobao(true);
        if (TextUtils.isEmpty(ipv6)) {
            ipv6 = IpFetcher.getIpFromPconline(true);
        }
        if (TextUtils.isEmpty(ipv6)) {
            ipv6 = IpFetcher.getIpFromHttpbin(true);
        }
        config.ipv6 = ipv6;

        String.format("", config.ipv4, ipv6);

        // 重试机制
        if (TextUtils.isEmpty(config.ipv4) && TextUtils.isEmpty(config.ipv6)) {
            AppUtils.scheduleDelayed(30000L, config.pendingInit);
        }
    }
}
