/*
 * Answers OkHttp authentication challenges by building at most one retry request per failed call.
 * authenticate first reads the result code from the response body and gives up when that code is
 * empty. In MODE_ONE it then signs a Digest header from the challenge's nonce and opaque. For
 * result code 100003 it refreshes the access token through a separate client and retries with the
 * new Bearer token, and for any other code it retries with an empty Bearer value. refreshTokenLast
 * holds the request being retried while a refresh runs.
 */
package com.belvilor.http.authentication;

import android.text.TextUtils;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.util.HttpStringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import lib.net.http.body.JsonRequestBody;
import lib.net.http.error.ApiException;

import java.io.IOException;


import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAuthenticator implements Authenticator {

    private final static String TAG = "HttpAuthenticator";

    private HttpConfig httpConfig;
    private Request refreshTokenLast;

    public HttpAuthenticator(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    /**
     * Returns an empty string when no HttpDigest is configured, and authenticate then sends that
     * as an empty Authorization header.
     */
    private String buildDigest(String nonce, String opaque, String uril) {
        if (httpConfig.httpDigest == null) {
            return "";
        }

        return httpConfig.httpDigest.buildDigest(httpConfig.userName, httpConfig.password, nonce, opaque, uril);
    }


    private String getCode(Response response) {
        try {
            // Reading the body consumes it, so it cannot be read a second time; any read or parse
            // failure yields an empty code.
            String responseBody = response.body().string();
            BaseBean baseBean = new Gson().fromJson(responseBody, BaseBean.class);
            return baseBean == null ? "" : baseBean.getResultCode();
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            e.getMessage();
        }

        return "";
    }

    /**
     * Synchronized so concurrent challenges refresh one at a time, each one working against the
     * shared refreshTokenLast. A blank token, or one equal to 100203 or 100003, ends in an
     * ApiException with code 100003 instead of a retry.
     */
    private synchronized Request getRequest(Response response) throws IOException {

        refreshTokenLast = response.request();

        String token = refreshToken();
        // 刷新失败或会话已过期
        if (TextUtils.isEmpty(token) || token.equals(String.valueOf(100203)) || token.equals(String.valueOf(100003))) {
            throw new ApiException("登录会话已过期，请重新登录", 100003);
        }

        //更新后，重新请求
        return refreshTokenLast.newBuilder().header("Authorization", "Bearer " + token).build();

    }

    /**
     * Returns the new access token after storing it.
     * Returns an empty string when refresh fails, for an empty reply or a JSON build error.
     */
    private String refreshToken() throws IOException {
        // A new client with no authenticator set is built for each refresh, so a failing refresh
        // is not challenged again. The custom SSL factory applies only when a trust manager is
        // configured as well.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (httpConfig.hostnameVerifier != null) {
            clientBuilder.hostnameVerifier(httpConfig.hostnameVerifier);
        }
        if (httpConfig.sslSocketFactory != null && httpConfig.x509TrustManager != null) {
            clientBuilder.sslSocketFactory(httpConfig.sslSocketFactory, httpConfig.x509TrustManager);
        }
        OkHttpClient okHttpClient = clientBuilder.build();

        String tokenUrl = httpConfig.httpUrl + "/uas/v1/api/user/token";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("cuType", 3);
            jsonObject.putOpt("clientNonce", BelvilorApi.getInstance().getClientNonce());
            JsonRequestBody requestBody = new JsonRequestBody(jsonObject);

            // The refresh call authenticates with the stored refresh token and posts cuType 3
            // together with the client nonce.
            Request request = new Request.Builder()
                    .header("Authorization", "Bearer " + HttpStringUtil.getRefreshToken())
                    .url(tokenUrl)
                    .post(requestBody)
                    .build();

            Call call = okHttpClient.newCall(request);
            String result = call.execute().body().string();

            Gson gson = new Gson();
            RefreshTokenResponse response = new RefreshTokenResponse();
            response = gson.fromJson(result, response.getClass());
            if (response == null) {
                return "";
            }

            if (response.isSuccess() && !TextUtils.isEmpty(response.getAccessToken())) {
                // The new access token is stored before it is returned, so later requests read it
                // from HttpStringUtil.
                HttpStringUtil.setAccessToken(response.getAccessToken());
                return response.getAccessToken();
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // A prior response means this request is already a retry, so returning null stops after
        // one attempt instead of looping.
        if (response == null || response.priorResponse() != null) {
            return null;
        }

        Request request = response.request();
        if (request == null) {
            return null;
        }

        String errorCode = this.getCode(response);

        if (TextUtils.isEmpty(errorCode)) {
            return null;
        }

        // 请求url
        HttpUrl httpUrl = request.url();
        // 请求头
        String wwwAuthenticate = response.header("WWW-Authenticate");

        if (httpConfig.httpAuthentication == HttpAuthenticationType.MODE_ONE) {
            String nonce = HttpStringUtil.getValueFromHeader(wwwAuthenticate, "nonce=");
            String opaque = HttpStringUtil.getValueFromHeader(wwwAuthenticate, "opaque=");
            String authorization = this.buildDigest(nonce, opaque, httpUrl.toString());
            return request.newBuilder().header("Authorization", authorization).build();
        } else if (errorCode.equals(String.valueOf(100003))) {
            return getRequest(response);
        } else {
            return request.newBuilder().header("Authorization", "Bearer ").build();
        }
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }
}
