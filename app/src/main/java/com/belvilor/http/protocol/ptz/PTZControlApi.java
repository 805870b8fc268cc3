package com.belvilor.http.protocol.ptz;

/**
 * PTZControlApi request (POST /vms/v1/api/ptz/pTZControl); its fields are the JSON body.
 */
public class PTZControlApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/ptz/pTZControl";
    }
}
