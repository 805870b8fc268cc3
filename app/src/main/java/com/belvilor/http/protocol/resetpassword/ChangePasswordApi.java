package com.belvilor.http.protocol.resetpassword;

/**
 * ChangePasswordApi request (POST /uas/v1/api/resetpassword/changePassword); its fields are the JSON body.
 */
public class ChangePasswordApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/resetpassword/changePassword";
    }
}
