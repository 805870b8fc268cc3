package com.belvilor.http.protocol.favorites;

/**
 * CollectRequestApi request (POST /vms/v1/api/favorites/collectRequest); its fields are the JSON body.
 */
public class CollectRequestApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/favorites/collectRequest";
    }
}
