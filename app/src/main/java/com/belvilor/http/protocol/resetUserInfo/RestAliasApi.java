package com.belvilor.http.protocol.resetUserInfo;

/**
 * RestAliasApi request (POST /uas/v1/api/resetuserinfo/restAlias); its fields are the JSON body.
 */
public class RestAliasApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/resetuserinfo/restAlias";
    }
}
