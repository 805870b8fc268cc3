package com.belvilor.http.protocol.favorites;

/**
 * CatalogAddRequestApi request (POST /vms/v1/api/favorites/catalogAddRequest); its fields are the JSON body.
 */
public class CatalogAddRequestApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/favorites/catalogAddRequest";
    }
}
