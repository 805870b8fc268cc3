package com.belvilor.http.protocol.snap;

/**
 * DevSnapListApi request (POST /vms/v1/api/snap/devSnapList); its fields are the JSON body.
 */
public class DevSnapListApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/snap/devSnapList";
    }
}
