/*
 * Copies cookies from each HTTP response into the WebView cookie store, so WebView pages see
 * cookies set on OkHttp calls. Every non-empty Set-Cookie or Set-Cookie2 value is stored under the
 * request host. It is also stored under each parsed cookie domain that matches that host. The
 * response is returned unchanged.
 */
package app.bridge.inject;

import android.text.TextUtils;
import android.webkit.CookieManager;

import app.log.Logger;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieSyncInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        for (String name : response.headers().names()) {
            if (name != null && (name.equalsIgnoreCase("Set-Cookie2") || name.equalsIgnoreCase("Set-Cookie"))) {
                List<String> values = response.headers().values(name);
                try {
                    for (String value : values) {
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        try {
                            for (HttpCookie cookie : HttpCookie.parse(value)) {
                                if (!TextUtils.isEmpty(cookie.getDomain())
                                        && domainMatchesHost(cookie.getDomain(), request.url().host())) {
                                    // The whole raw header value is stored under the matched
                                    // domain, not just this one cookie.
                                    CookieManager.getInstance().setCookie(cookie.getDomain(), value);
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            Logger.error("------>处理Set-Cookie异常#sync cookie不规范:%s", e);
                        } catch (Exception e) {
                            Logger.error("------>处理Set-Cookie异常#sync cookie为空:%s", e);
                        }
                        // This runs even when parsing failed, so every non-empty value is stored
                        // under the request host.
                        CookieManager.getInstance().setCookie(request.url().host(), value);
                    }
                    // Flushes once per header name, after all of its values, so the cookies are
                    // persisted.
                    CookieManager.getInstance().flush();
                } catch (Exception ignored) {
                }
            }
        }


        return response;
    }

    private static boolean domainMatchesHost(String domain, String host) {
        if (host == null) {
            return false;
        }
        // The leading dot is dropped and case is folded. Example: domain ".Example.com" and host
        // "m.example.com" match through the suffix ".example.com", while "badexample.com" does
        // not, because a dot must come before the domain.
        String d = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase(Locale.ROOT);
        if (d.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(d) || h.endsWith("." + d);
    }
}
