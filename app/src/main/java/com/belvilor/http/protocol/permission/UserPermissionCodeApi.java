package com.belvilor.http.protocol.permission;

/**
 * UserPermissionCodeApi request (POST /uas/v1/api/permission/userPermissionCode); its fields are the JSON body.
 */
public class UserPermissionCodeApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/permission/userPermissionCode";
    }
}
