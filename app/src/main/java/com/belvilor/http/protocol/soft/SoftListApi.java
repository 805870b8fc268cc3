package com.belvilor.http.protocol.soft;

/**
 * SoftListApi request (POST /vms/v1/api/soft/softList); its fields are the JSON body.
 */
public class SoftListApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/soft/softList";
    }
}
