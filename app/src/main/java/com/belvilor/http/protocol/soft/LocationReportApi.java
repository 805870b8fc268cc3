package com.belvilor.http.protocol.soft;

/**
 * LocationReportApi request (POST /vms/v1/api/soft/locationReport); its fields are the JSON body.
 */
public class LocationReportApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/soft/locationReport";
    }
}
