/*
 * Builds a device tree request: chained setters fill type, parentId and subUserId on one instance,
 * and getApi gives the fixed path it is posted to.
 */
package com.belvilor.http.protocol.device;

/**
 * DeviceTtreeApi request (POST /vms/v1/api/device/deviceTtree); its fields are the JSON body.
 */
public class DeviceTtreeApi implements e.h.a.g.a {
    private int type;
    private String parentId;
    private String subUserId;

    @Override
    public String getApi() {
        return "/vms/v1/api/device/deviceTtree";
    }

    /**
     * Each setter returns this so calls chain; type stays 0 if never set.
     */
    public DeviceTtreeApi setType(int type) {
        this.type = type;
        return this;
    }

    public DeviceTtreeApi setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public DeviceTtreeApi setSubUserId(String subUserId) {
        this.subUserId = subUserId;
        return this;
    }
}
