package com.belvilor.http.protocol.Login;

/**
 * LoginRecordApi request (POST /uas/v1/api/login/loginRecord); its fields are the JSON body.
 */
public class LoginRecordApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/login/loginRecord";
    }
}
