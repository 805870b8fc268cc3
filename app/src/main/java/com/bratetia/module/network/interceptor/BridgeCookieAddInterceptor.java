/*
 * Adds a Cookie header to each outgoing request that has none, built from the java.net cookie
 * store shared through DGOkHttpManager. intercept asks getCookie for the cookies stored under the
 * request URI. getCookie joins them as name=value pairs separated by semicolons and uses
 * hasCookieName and a name set to skip repeated names. The header is set only when the joined
 * result is non-empty.
 */
package com.bratetia.module.network.interceptor;

import android.text.TextUtils;

import com.bratetia.module.network.DGOkHttpManager;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BridgeCookieAddInterceptor implements Interceptor {

    private static final String COOKIE = "Cookie";

    /**
     * 将传入的cookie与cookie store中该uri下的cookie拼接，如果都没有则为空字符串""
     *
     * @param cookie 拼接好的cookie
     * @return 拼接后的cookie值
     */
    private String getCookie(String cookie, URI domain) {
        List<HttpCookie> cookies = DGOkHttpManager.INSTANCE.getJavaNetCookieStore().get(domain);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(cookie)) {
            sb.append(cookie);
            if (!cookie.endsWith(";")) {
                sb.append(";");
            }
        }
        if (cookies != null && !cookies.isEmpty()) {
            HashSet<String> cookieNameSet = new HashSet<>();
            for (HttpCookie cookieItem : cookies) {
                // Skips cookies with an empty name or value. The first cookie with a given name
                // wins, and a name already present as a "name=" pair in the built string is not
                // added again.
                if (!TextUtils.isEmpty(cookieItem.getName())
                    && !TextUtils.isEmpty(cookieItem.getValue())
                    && !cookieNameSet.contains(cookieItem.getName())
                    && !hasCookieName(sb.toString(), cookieItem.getName())) {
                    cookieNameSet.add(cookieItem.getName());
                    sb.append(cookieItem.getName()).append("=").append(cookieItem.getValue()).append(";");
                }
            }
        }
        // Drops only a trailing separator, so stored pairs a=1 and b=2 give "a=1;b=2". An empty
        // builder has no semicolon and returns "".
        int lastSemicolonPos = sb.lastIndexOf(";");
        if (lastSemicolonPos != -1 && sb.length() - 1 == lastSemicolonPos) {
            sb.deleteCharAt(lastSemicolonPos);
        }
        return sb.toString();
    }

    /**
     * Matches only at the start of a trimmed segment followed by '=', so "id" is found in "sid=1;
     * id=2" through the second segment, not through "sid=1".
     */
    private static boolean hasCookieName(String cookies, String name) {
        for (String part : cookies.split(";")) {
            if (part.trim().startsWith(name + "=")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // 已设置cookie的请求不添加
        if (request.headers().names().contains(COOKIE)) {
            return chain.proceed(request);
        }
        String cookie = "";
        try {
            // The null seed means only stored cookies are used. Any exception from the store
            // lookup is swallowed, and the request proceeds without a Cookie header.
            cookie = getCookie(null, request.url().uri());
            if (!TextUtils.isEmpty(cookie)) {
                requestBuilder.header(COOKIE, cookie);
            }
        } catch (Exception ignore) {}
        return chain.proceed(requestBuilder.build());
    }
}
