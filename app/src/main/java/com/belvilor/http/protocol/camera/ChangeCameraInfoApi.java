package com.belvilor.http.protocol.camera;

/**
 * ChangeCameraInfoApi request (POST /vms/v1/api/camera/changeCameraInfo); its fields are the JSON body.
 */
public class ChangeCameraInfoApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/camera/changeCameraInfo";
    }
}
