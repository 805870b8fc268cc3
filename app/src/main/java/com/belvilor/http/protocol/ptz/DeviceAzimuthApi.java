package com.belvilor.http.protocol.ptz;

/**
 * DeviceAzimuthApi request (POST /vms/v1/api/ptz/deviceAzimuth); its fields are the JSON body.
 */
public class DeviceAzimuthApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/ptz/deviceAzimuth";
    }
}
