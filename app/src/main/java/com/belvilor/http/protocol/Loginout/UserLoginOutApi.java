package com.belvilor.http.protocol.Loginout;

/**
 * UserLoginOutApi request (POST /uas/v1/api/loginout/userLoginOut); its fields are the JSON body.
 */
public class UserLoginOutApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/loginout/userLoginOut";
    }
}
