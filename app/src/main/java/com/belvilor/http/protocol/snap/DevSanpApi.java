package com.belvilor.http.protocol.snap;

/**
 * DevSanpApi request (POST /vms/v1/api/snap/devSanp); its fields are the JSON body.
 */
public class DevSanpApi implements e.h.a.g.a {
    private String cameraId;

    @Override
    public String getApi() {
        return "/vms/v1/api/snap/devSanp";
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
