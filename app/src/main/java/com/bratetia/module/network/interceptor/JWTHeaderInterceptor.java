/*
 * Adds the dg-app-key and dg-app-auth headers, both taken from DGJwtHelper, to each request unless
 * its JSONObject tag sets need_jwt to false. getJWtHeader builds a newly signed token on every
 * call and leaves out any header whose value is empty. intercept then adds only the headers the
 * request does not already carry.
 */
package com.bratetia.module.network.interceptor;

import android.text.TextUtils;

import com.bratetia.module.network.DGJwtHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 添加dg-app-key与dg-app-auth(jwt)请求头
 *
 */
public class JWTHeaderInterceptor implements Interceptor {

    /**
     * Tag key defaulting to true. Only an explicit false skips both headers.
     */
    public static final String NEED_JWT = "need_jwt";

    private static final String DG_APP_KEY = "dg-app-key";
    public static final String DG_APP_AUTH = "dg-app-auth";

    public static Map<String, String> getJWtHeader() {
        Map<String, String> headerMap = new HashMap<>();
        // 第一步，生成jwt的签名
        String jwt = DGJwtHelper.buildCompactJws();
        // 第二步，获取jwt的key值
        String jwtKey = DGJwtHelper.getJwtKey();

        if (!TextUtils.isEmpty(jwtKey)) {
            headerMap.put(DG_APP_KEY, jwtKey);
        }
        // An empty token yields no dg-app-auth header at all, rather than an empty value.
        if (!TextUtils.isEmpty(jwt)) {
            headerMap.put(DG_APP_AUTH, jwt);
        }
        return headerMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        if (tag instanceof JSONObject && !((JSONObject) tag).optBoolean(NEED_JWT, true)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        Set<String> headerNames = request.headers().names();
        Map<String, String> headerMap = getJWtHeader();
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            // A header already on the request is left as it is, so a caller-supplied key or token
            // is neither replaced nor duplicated.
            if (!headerNames.contains(entry.getKey())) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
