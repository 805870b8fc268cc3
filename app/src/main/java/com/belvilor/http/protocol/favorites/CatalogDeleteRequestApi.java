package com.belvilor.http.protocol.favorites;

/**
 * CatalogDeleteRequestApi request (POST /vms/v1/api/favorites/catalogDeleteRequest); its fields are the JSON body.
 */
public class CatalogDeleteRequestApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/favorites/catalogDeleteRequest";
    }
}
