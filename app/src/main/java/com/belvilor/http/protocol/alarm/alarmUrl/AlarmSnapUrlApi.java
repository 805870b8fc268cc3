package com.belvilor.http.protocol.alarm.alarmUrl;

/**
 * AlarmSnapUrlApi request (POST /vms/v1/api/alarmurl/alarmSnapUrl); its fields are the JSON body.
 */
public class AlarmSnapUrlApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/alarmurl/alarmSnapUrl";
    }
}
