package com.belvilor.http.protocol.favorites;

/**
 * FavoriteCameraListApi request (POST /vms/v1/api/favorites/favoriteCameraList); its fields are the JSON body.
 */
public class FavoriteCameraListApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/favorites/favoriteCameraList";
    }
}
