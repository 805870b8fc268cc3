/*
 * Lets one request override OkHttp's connect, read and write timeouts, in seconds, through keys in
 * a JSONObject request tag. Requests without such a tag proceed with the client's defaults.
 */
package com.bratetia.module.network.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class TimeOutInterceptor implements Interceptor {

    public static String TIMEOUT = "timeout";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object obj =request.tag();
        if (!(obj instanceof JSONObject)) {
            return chain.proceed(request);
        }
        JSONObject param = (JSONObject) obj;

        // "timeout" sets all three first, and the specific keys then override it. For example,
        // {timeout: 30, readTimeout: 90} gives 30 s for connect and write and 90 s for read.
        if (param.has(TIMEOUT)) {
            // A present value that cannot be read as a number falls back to 60 seconds.
            int tm = param.optInt(TIMEOUT,60);
            chain = chain.withConnectTimeout(tm, TimeUnit.SECONDS).withReadTimeout(tm, TimeUnit.SECONDS).withWriteTimeout(tm, TimeUnit.SECONDS);
        }

        if (param.has("connectTimeout")) {
            int tm = param.optInt("connectTimeout",60);
            chain = chain.withConnectTimeout(tm, TimeUnit.SECONDS);
        }

        if (param.has("readTimeout")) {
            int tm = param.optInt("readTimeout",60);
            chain = chain.withReadTimeout(tm, TimeUnit.SECONDS);
        }

        if (param.has("writeTimeout")) {
            int tm = param.optInt("writeTimeout",60);
            chain = chain.withWriteTimeout(tm, TimeUnit.SECONDS);
        }

        return chain.proceed(request);
    }
}
