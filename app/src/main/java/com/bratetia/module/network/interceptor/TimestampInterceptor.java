/*
 * Retries a request once more with a freshly signed dg-app-auth token when an HTTP-successful
 * response carries JSON with errcode 52004 and a timestamp. Before re-signing, it stores the
 * server-minus-device clock difference in DGJwtHelper.TIME_OFFSET. Attempts are counted per URL in
 * retryCountMap, and a URL's entry is cleared whenever its response here is not retried.
 */
package com.bratetia.module.network.interceptor;

import android.text.TextUtils;

import com.bratetia.module.network.DGJwtHelper;

import app.log.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 对JWT请求token没有被接受的时候，重新校准时间，再次发起请求
 *
 */
public class TimestampInterceptor implements Interceptor {

    private final Map<String, Integer> retryCountMap = new ConcurrentHashMap<String, Integer>(2);

    private static final String ERR_CODE = "errcode";
    public static final String DG_APP_AUTH = "dg-app-auth";
    private static final String TIMESTAMP = "timestamp";
    private static final int CODE_52004 = 52004;
    private static final int DEFAULT_RETRY_COUNT = 2;
    private int mRetryCount = DEFAULT_RETRY_COUNT;

    public TimestampInterceptor() {

    }

    public TimestampInterceptor(int retryCount) {
        mRetryCount = retryCount;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        if (!response.isSuccessful()) {
            retryCountMap.remove(url);
            return response;
        }
        ResponseBody body = response.body();
        if (body == null) {
            retryCountMap.remove(url);
            return response;
        }
        // string() reads and closes the body, so every later path that returns the original
        // response rebuilds the body from resultData.
        String resultData = body.string();
        if (TextUtils.isEmpty(resultData)) {
            retryCountMap.remove(url);
            // 上面的body.string()会清空responseBody，重新构建response
            return response.newBuilder()
                .body(ResponseBody.create(resultData, body.contentType()))
                .build();
        }

        // A body that is not a JSON object makes this throw. The error is logged and the rebuilt
        // original response is returned.
        try {
            JSONObject responseJson = new JSONObject(resultData);
            int errcode = responseJson.optInt(ERR_CODE);
            // optInt gives 0 when errcode is missing, so such bodies are never retried.
            if (errcode == CODE_52004 && responseJson.has(TIMESTAMP)) {
                Integer retryCount = retryCountMap.get(url);

                // With the default limit of 2, the first 52004 stores 1 and retries, and the
                // second stores 2 and retries. The third finds 2, clears the entry and returns the
                // 52004 response.
                if (retryCount == null || retryCount < mRetryCount) {
                    retryCountMap.put(url, retryCount == null ? 1 : ++retryCount);
                    // Offset in seconds: a server timestamp of 1000 against a device clock of 940
                    // gives 60. The field is static, so it stays set for later calls.
                    DGJwtHelper.TIME_OFFSET = responseJson.optLong(TIMESTAMP) - System.currentTimeMillis() / 1000;
                    String jwt = DGJwtHelper.buildCompactJws();
                    // The retried response goes straight back to the caller and is not inspected
                    // here.
                    return chain.proceed(request.newBuilder()
                        .removeHeader(DG_APP_AUTH)
                        .addHeader(DG_APP_AUTH, jwt)
                        .build());
                }
            }
            retryCountMap.remove(url);
        } catch (Exception e) {
            Logger.error("----->处理timestamp失败:%s", e.getMessage());
        }
        return response.newBuilder()
            .body(ResponseBody.create(resultData, body.contentType()))
            .build();
    }
}
