/*
 * Reads each response body once as text and parses that text twice: first as a BaseBean to judge
 * the outcome, then into the requested type. requestSucceed throws on failure, and requestFail
 * hands the exception back after checking its code, so a failure reaches the token error listener
 * through requestFail.
 */
package com.belvilor.http.model;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.util.HttpStringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import e.h.a.i.b_2;
import lib.net.http.error.ApiException;
import okhttp3.Response;

/**
 * Turns the camera platform's answers into the listener's bean: an HTTP error or a resultCode
 * other than "0" fails with an ApiException carrying the code; a failure with 100003/100203 (from
 * the reply or from HttpAuthenticator) is told to the token error listener. A login keeps its
 * Bearer tokens, a token refresh its new access token.
 */
public class RequestHandler implements e.h.a.g.e_2 {
    private static final String SESSION_EXPIRED = "100003";
    private static final String REFRESH_FAILED = "100203";

    private final Context context;
    private final Gson gson = new Gson();
    private b_2 tokenErrorListener;

    public RequestHandler(Context context) {
        this.context = context;
    }

    public void setOnTokenErrorListener(b_2 listener) {
        this.tokenErrorListener = listener;
    }

    @Override
    public Object requestSucceed(LifecycleOwner owner, e.h.a.g.a api, Response response, Type type) throws Exception {
        // A missing body counts as empty text, which gives no base bean and so fails.
        String text = response.body() == null ? "" : response.body().string();
        // On a 2xx reply malformed JSON throws the parse error; on an error status it gives null,
        // so the HTTP code is reported instead.
        BaseBean base = text.isEmpty() ? null : parseBase(text, response.isSuccessful());
        if (!response.isSuccessful() || base == null || !base.isSuccess()) {
            // Example: a 500 reply with an unreadable body gives code 500 and message "HTTP 500";
            // a 200 reply with resultCode "100003" gives code 100003 and its resultDesc.
            String code = base == null || base.getResultCode() == null ? String.valueOf(response.code()) : base.getResultCode();
            String message = base == null || base.getResultDesc() == null ? "HTTP " + response.code() : base.getResultDesc();
            throw new ApiException(message, parseCode(code));
        }
        // String or Object asks for the raw reply text, with no second parse and no token saving.
        if (type == String.class || type == Object.class) {
            return text;
        }
        Object bean = gson.fromJson(text, type);
        // The tokens are saved before the bean reaches the caller.
        if (bean instanceof UserLogin) {
            HttpStringUtil.setAccessToken(((UserLogin) bean).getAccessToken());
            HttpStringUtil.setRefreshToken(((UserLogin) bean).getRefreshToken());
        } else if (bean instanceof RefreshTokenResponse) {
            HttpStringUtil.setAccessToken(((RefreshTokenResponse) bean).getAccessToken());
        }
        return bean;
    }

    @Override
    public Exception requestFail(LifecycleOwner owner, e.h.a.g.a api, Exception e) {
        // Only ApiException codes are checked; any other exception is passed back without the
        // listener being told.
        String code = e instanceof ApiException ? String.valueOf(((ApiException) e).getCode()) : null;
        if (tokenErrorListener != null && (SESSION_EXPIRED.equals(code) || REFRESH_FAILED.equals(code))) {
            tokenErrorListener.onTokenError(code);
        }
        return e;
    }

    private BaseBean parseBase(String text, boolean strict) {
        try {
            return gson.fromJson(text, BaseBean.class);
        } catch (JsonParseException e) {
            if (strict) {
                throw e;
            }
            return null;
        }
    }

    /**
     * A resultCode that is not a number becomes -1, which matches neither token code.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
