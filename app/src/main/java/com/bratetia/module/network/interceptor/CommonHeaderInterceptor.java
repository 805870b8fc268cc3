/*
 * Appends device, app, network and request-tracking headers to each request unless the request's
 * JSONObject tag sets need_header to false. intercept gets the values from getCommonHeader, which
 * builds a fresh map on every call from device utilities and from getDgNetworkType. Free-text
 * values in that map are URL-encoded with encode. The User-Agent value is computed once at class
 * load by getUserAgent and is added only when the request has no User-Agent of its own.
 */
package com.bratetia.module.network.interceptor;

import android.os.Build;
import android.text.TextUtils;

import app.channel.ChannelStore;
import app.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import app.device.ScreenUtils;
import app.device.UdidUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 为请求添加公共请求头
 *
 */
public class CommonHeaderInterceptor implements Interceptor {

    private static final String DG_APP_VERSION = "DG-App-Version";
    private static final String DG_DEVICE_ID = "DG-DeviceID";
    private static final String DG_APP_ID = "DG-App-Id";
    private static final String DG_OS_VERSION = "DG-OSVersion";
    private static final String DG_NETWORK_TYPE = "DG-NetworkType";
    private static final String DG_CARRIER = "DG-Carrier";
    private static final String DG_DEVICE_BRAND = "DG-DeviceBrand";
    private static final String DG_DEVICE_MODEL = "DG-DeviceModel";
    private static final String DG_APP_TIMESTAMP = "DG-App-Timestamp";
    private static final String DG_CHANNEL = "DG-Channel";
    private static final String X_REQUEST_ID = "X-Request-ID";
    // User-Agent在类加载时计算一次
    private static final String USER_AGENT_VALUE = getUserAgent();

    /**
     * Read from a JSONObject request tag. A missing key counts as true, so only an explicit false
     * skips these headers.
     */
    public static final String NEED_HEADER = "need_header";
    public static final String USER_AGENT = "User-Agent";

    /**
     * 使用utf-8对字符串重新编码
     *
     * @param str 待编码字符串
     */
    private static String encode(String str) {
        // Null or empty input and any encoding failure both give an empty string, so encoded
        // header values are never null.
        try {
            if (!TextUtils.isEmpty(str)) {
                return URLEncoder.encode(str, "UTF-8");
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 公共请求头
     *
     * @return 封装请求头后的Map，不能为null
     */
    private static Map<String, String> getCommonHeader(boolean addUserAgent) {
        String networkType = getDgNetworkType();
        String udid = UdidUtils.getUdid();
        // Seconds since the epoch. The same string prefixes the request ID, so the two headers
        // agree.
        String timestampStr = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(DG_APP_ID, ScreenUtils.getContext().getPackageName());
        headerMap.put(DG_APP_VERSION, AppUtils.getVersionName());
        headerMap.put(DG_DEVICE_ID, encode(udid));
        headerMap.put(DG_OS_VERSION, UdidUtils.getOsVersion());
        headerMap.put(DG_NETWORK_TYPE, encode(networkType));
        headerMap.put(DG_CARRIER, encode(NetworkUtils.getNetworkOperatorName()));
        headerMap.put(DG_DEVICE_BRAND, encode(Build.BRAND));
        headerMap.put(DG_DEVICE_MODEL, encode(Build.MODEL));
        headerMap.put(DG_APP_TIMESTAMP, timestampStr);
        headerMap.put(DG_CHANNEL, ChannelStore.defaultChannel);
        // The request ID is the seconds timestamp, a dash, and the first 12 hex characters of a
        // dash-free random UUID, giving the form "<seconds>-<12 hex chars>".
        headerMap.put(X_REQUEST_ID, timestampStr + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        if (addUserAgent) {
            headerMap.put(USER_AGENT, USER_AGENT_VALUE);
        }
        return headerMap;
    }

    /**
     * Maps the utility's network enum to lowercase labels. Any value not listed falls to
     * "unknown".
     */
    private static String getDgNetworkType() {
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_5G:
                return "5g";
            case NETWORK_4G:
                return "4g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_2G:
                return "2g";
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_NO:
                return "none";
            default:
                return "unknown";
        }
    }

    public static String getUserAgent() {
        StringBuilder ua = new StringBuilder();
        try {
            String userAgent = System.getProperty("http.agent");
            if (userAgent != null) {
                for (int i = 0, length = userAgent.length(); i < length; i++) {
                    char charAt = userAgent.charAt(i);
                    if (charAt <= '\u001f' || charAt >= '\u007f') {
                        ua.append(String.format("\\u%04x", (int) charAt));
                    } else {
                        ua.append(charAt);
                    }
                }
            }
            // On HarmonyOS the system version is appended after a space. Any exception keeps
            // whatever was built so far, which can be an empty string.
            if (UdidUtils.isHarmonyOs()) {
                ua.append(" ").append(UdidUtils.getSystemVersion());
            }
        } catch (Exception ignore) {
        }
        return ua.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        if (tag instanceof JSONObject && !((JSONObject) tag).optBoolean(NEED_HEADER, true)) {
            return chain.proceed(request);
        }
        // A User-Agent is supplied only when the request lacks one, so a caller-set value is not
        // given a second entry.
        Map<String, String> headerMap = getCommonHeader(!request.headers().names().contains(USER_AGENT));
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            // addHeader appends rather than replaces, so a header the request already has ends up
            // with a second value. A value not known yet (the channel before the common module
            // sets it) is left out: OkHttp rejects a null value.
            if (entry.getValue() != null) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
