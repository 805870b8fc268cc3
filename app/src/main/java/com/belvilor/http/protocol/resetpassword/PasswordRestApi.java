package com.belvilor.http.protocol.resetpassword;

/**
 * PasswordRestApi request (POST /uas/v1/api/resetpassword/passwordRest); its fields are the JSON body.
 */
public class PasswordRestApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/resetpassword/passwordRest";
    }
}
