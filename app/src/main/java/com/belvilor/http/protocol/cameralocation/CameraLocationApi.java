package com.belvilor.http.protocol.cameralocation;

/**
 * CameraLocationApi request (POST /vms/v1/api/cameralocation/cameraLocation); its fields are the JSON body.
 */
public class CameraLocationApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/cameralocation/cameraLocation";
    }
}
