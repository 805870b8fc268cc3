package com.belvilor.http.protocol.record;

/**
 * RecordAlarmListExApi request (POST /vms/v1/api/record/recordAlarmListEx); its fields are the JSON body.
 */
public class RecordAlarmListExApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/record/recordAlarmListEx";
    }
}
