package com.belvilor.http.protocol.Login;

/**
 * User login (the user is the one of the digest credentials) request (POST /uas/v1/api/login/userLogin); its fields are the JSON body.
 */
public class UserLoginApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/login/userLogin";
    }
}
