/*
 * Copies cookies from each response's Set-Cookie and Set-Cookie2 headers into the java.net cookie
 * store shared through DGOkHttpManager, keyed by the request URI. The response itself is returned
 * unchanged. This runs after the request proceeds, so the stored cookies are available to later
 * requests, for example through the cookie-adding interceptor.
 */
package com.bratetia.module.network.interceptor;

import android.text.TextUtils;

import com.bratetia.module.network.DGOkHttpManager;

import app.log.Logger;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 将响应中的cookie保存到cookie store
 *
 */
public class CookieSaveInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response originalResponse = chain.proceed(originalRequest);
        for (String key : originalResponse.headers().names()) {
            // Header names are compared ignoring case, so "set-cookie" is handled too.
            if (key != null && (key.equalsIgnoreCase("Set-Cookie2") || key.equalsIgnoreCase("Set-Cookie"))) {
                List<String> cookies = originalResponse.headers().values(key);
                for (String setCookie : cookies) {
                    if (TextUtils.isEmpty(setCookie)) continue;
                    // Starts empty so that a value which fails to parse is logged and skipped,
                    // without aborting the other cookies or the response.
                    List<HttpCookie> cookiesList = Collections.emptyList();
                    try {
                        cookiesList = HttpCookie.parse(setCookie);
                    } catch (IllegalArgumentException e) {
                        Logger.error("------>处理Set-Cookie异常#save cookie：%s 不规范:%s", setCookie, e);
                    } catch (NullPointerException e) {
                        Logger.error("------>处理Set-Cookie异常#save cookie为空:%s", e);
                    }

                    for (HttpCookie cookie : cookiesList) {
                        try {
                            // A store failure for one cookie is logged, and the loop moves on to
                            // the next cookie.
                            DGOkHttpManager.INSTANCE.getJavaNetCookieStore().add(originalRequest.url().uri(),cookie);
                        } catch (RuntimeException e) {
                            Logger.error("------>保存Set-Cookie异常#save uri异常:%s", e);
                        }
                    }
                }
            }
        }
        return originalResponse;
    }
}
