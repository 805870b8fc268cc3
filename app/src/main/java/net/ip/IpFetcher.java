package net.ip;

import android.text.TextUtils;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up the client's public IP from a lookup service, over IPv4 or IPv6; "" when the lookup
 * fails or is skipped. The services' base URLs come from the system property dg.ip.hosts or, when
 * that is unset, the manifest meta-data DG_IP_HOSTS: comma-separated, in the order taobao,
 * pconline, httpbin (e.g. "https://ip.taobao.com,https://whois.pconline.com.cn,https://httpbin.org").
 * A service whose base URL is empty or missing is skipped, so nothing is looked up unless set.
 */
public final class IpFetcher {
    public static final int ZERO = 0;

    private IpFetcher() {
    }

    public static String getIpFromTaobao(boolean v6) {
        JSONObject json = fetch(0, "/outGetIpInfo?ip=myip&accessKey=alibaba-inc", v6);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data == null ? "" : data.optString("ip");
    }

    public static String getIpFromPconline(boolean v6) {
        JSONObject json = fetch(1, "/ipJson.jsp?json=true", v6);
        return json == null ? "" : json.optString("ip");
    }

    public static String getIpFromHttpbin(boolean v6) {
        JSONObject json = fetch(2, "/ip", v6);
        return json == null ? "" : json.optString("origin");
    }

    /** Whether any lookup service is set. */
    public static boolean hasHosts() {
        for (String host : hosts()) {
            if (!TextUtils.isEmpty(host.trim())) {
                return true;
            }
        }
        return false;
    }

    private static String[] hosts() {
        String hosts = System.getProperty("dg.ip.hosts");
        return (TextUtils.isEmpty(hosts) ? AppUtils.getMetaData("DG_IP_HOSTS") : hosts).split(",");
    }

    private static JSONObject fetch(int service, String path, boolean v6) {
        String[] hosts = hosts();
        String base = service < hosts.length ? hosts[service].trim() : "";
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        String url = base.replaceAll("/+$", "") + path;
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(10, TimeUnit.SECONDS)
                .dns(hostname -> {
                    List<InetAddress> addresses = new ArrayList<>();
                    for (InetAddress address : InetAddress.getAllByName(hostname)) {
                        if (v6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                            addresses.add(address);
                        }
                    }
                    if (addresses.isEmpty()) {
                        throw new java.net.UnknownHostException(hostname);
                    }
                    return addresses;
                })
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? new JSONObject(response.body().string()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
