package net.ip;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up the client's public IP from a lookup service, over IPv4 or IPv6; "" when the lookup
 * fails.
 */
public final class IpFetcher {
    public static final int ZERO = 0;

    private IpFetcher() {
    }

    public static String getIpFromTaobao(boolean v6) {
        JSONObject json = fetch("https://ip.taobao.com/outGetIpInfo?ip=myip&accessKey=alibaba-inc", v6);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data == null ? "" : data.optString("ip");
    }

    public static String getIpFromPconline(boolean v6) {
        JSONObject json = fetch("https://whois.pconline.com.cn/ipJson.jsp?json=true", v6);
        return json == null ? "" : json.optString("ip");
    }

    public static String getIpFromHttpbin(boolean v6) {
        JSONObject json = fetch("https://httpbin.org/ip", v6);
        return json == null ? "" : json.optString("origin");
    }

    private static JSONObject fetch(String url, boolean v6) {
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
