package com.belvilor.http.protocol.Login;

/**
 * RefreshTokenApi request (POST /uas/v1/api/user/token, which AuthenticatorRequest sends with the
 * refresh token); its fields are the JSON body.
 */
public class RefreshTokenApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/user/token";
    }
}
