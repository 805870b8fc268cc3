package com.belvilor.http.protocol.resetpassword;

/**
 * PasswordRestApiNew request (POST /uas/v1/api/resetpassword/passwordRestApiNew); its fields are the JSON body.
 */
public class PasswordRestApiNew implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/resetpassword/passwordRestApiNew";
    }
}
