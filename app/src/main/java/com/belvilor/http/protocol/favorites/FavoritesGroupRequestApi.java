package com.belvilor.http.protocol.favorites;

/**
 * FavoritesGroupRequestApi request (POST /vms/v1/api/favorites/favoritesGroupRequest); its fields are the JSON body.
 */
public class FavoritesGroupRequestApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/favorites/favoritesGroupRequest";
    }
}
