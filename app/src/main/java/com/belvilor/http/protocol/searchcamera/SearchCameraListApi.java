package com.belvilor.http.protocol.searchcamera;

/**
 * SearchCameraListApi request (POST /vms/v1/api/searchcamera/searchCameraList); its fields are the JSON body.
 */
public class SearchCameraListApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/searchcamera/searchCameraList";
    }
}
