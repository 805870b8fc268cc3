/*
 * Adds an Authorization header to each outgoing OkHttp request according to the configured mode.
 * MODE_TWO sends Basic credentials built from userName and password, MODE_THREE sends a Bearer
 * token, and any other mode passes the request on without the header. For MODE_THREE the
 * token-refresh endpoint gets the refresh token and every other URL gets the access token, both
 * read from HttpStringUtil on each call, so a token stored after a refresh is picked up by the
 * next request.
 */
package com.belvilor.http.authentication;

import android.text.TextUtils;

import com.belvilor.http.util.HttpStringUtil;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthenticatorRequest implements Interceptor {
    private HttpConfig httpConfig;

    public AuthenticatorRequest(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        String authorization = "";

        if (httpConfig.httpAuthentication == HttpAuthenticationType.MODE_TWO) {
            authorization = Credentials.basic(httpConfig.userName, httpConfig.password);
        } else if (httpConfig.httpAuthentication == HttpAuthenticationType.MODE_THREE) {
            try {
                String url = request.url().url().toString();
                boolean isUserToken = url.contains("/uas/v1/api/user/token");
                authorization = "Bearer " +
                        (isUserToken ? HttpStringUtil.getRefreshToken() : HttpStringUtil.getAccessToken());
            } catch (Exception e) {
                e.printStackTrace();
                // If reading the URL or the refresh token throws, the access token is used
                // instead.
                authorization = "Bearer " + HttpStringUtil.getAccessToken();
            }
        }

        if (TextUtils.isEmpty(authorization)) {
            return chain.proceed(request.newBuilder().build());
        }

        Request newRequest = request.newBuilder()
                .header("Authorization", authorization)
                .build();

        return chain.proceed(newRequest);
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }
}
