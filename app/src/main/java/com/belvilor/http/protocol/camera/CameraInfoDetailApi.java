package com.belvilor.http.protocol.camera;

/**
 * CameraInfoDetailApi request (POST /vms/v1/api/camera/cameraInfoDetail); its fields are the JSON body.
 */
public class CameraInfoDetailApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/camera/cameraInfoDetail";
    }
}
