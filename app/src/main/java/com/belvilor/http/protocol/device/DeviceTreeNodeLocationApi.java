package com.belvilor.http.protocol.device;

/**
 * DeviceTreeNodeLocationApi request (POST /vms/v1/api/device/deviceTreeNodeLocation); its fields are the JSON body.
 */
public class DeviceTreeNodeLocationApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/device/deviceTreeNodeLocation";
    }
}
