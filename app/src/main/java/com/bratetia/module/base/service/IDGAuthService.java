package com.bratetia.module.base.service;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Login, the OAuth2 flow pages start, and the signed-in user's id. A Java interface, so that
 * Kotlin callers read the id as the property uid.
 */
public interface IDGAuthService {
    void init(Context context);

    /**
     * Account/password login (login_method 2) with the page's login_id, login_pw and verify_* fields.
     */
    void accountLogin(JsonObject object, IDGServiceCallback<Map<String, Object>, Map<String, Object>> callback);

    /**
     * Login with the data a WeChat mini program handed back (login_method 1).
     */
    void tokenLogin(JsonObject object, IDGServiceCallback<Map<String, Object>, Map<String, Object>> callback);

    /**
     * Takes over a page's redirect to the login flow's redirect URI; true when it was handled.
     */
    boolean handleAuth2Login(Context context, Bundle parameterBundle, String redirectUrl);

    /**
     * The page of a login flow closed without finishing it.
     */
    void onAuthCancel(Bundle parameterBundle);

    void setUid(String uid);

    String getUid();
}
