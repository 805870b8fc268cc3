package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the token refresh: the new access token.
 */
public class RefreshTokenResponse extends BaseBean {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
