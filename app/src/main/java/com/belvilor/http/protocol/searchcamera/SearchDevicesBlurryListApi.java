package com.belvilor.http.protocol.searchcamera;

/**
 * SearchDevicesBlurryListApi request (POST /vms/v1/api/searchcamera/searchDevicesBlurryList); its fields are the JSON body.
 */
public class SearchDevicesBlurryListApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/searchcamera/searchDevicesBlurryList";
    }
}
