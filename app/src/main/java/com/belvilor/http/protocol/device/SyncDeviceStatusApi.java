package com.belvilor.http.protocol.device;

/**
 * SyncDeviceStatusApi request (POST /vms/v1/api/device/syncDeviceStatus); its fields are the JSON body.
 */
public class SyncDeviceStatusApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/device/syncDeviceStatus";
    }
}
