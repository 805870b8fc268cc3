package com.belvilor.http.protocol.alarm.alarmType;

/**
 * AlarmTypeApi request (POST /vms/v1/api/alarmtype/alarmType); its fields are the JSON body.
 */
public class AlarmTypeApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/alarmtype/alarmType";
    }
}
