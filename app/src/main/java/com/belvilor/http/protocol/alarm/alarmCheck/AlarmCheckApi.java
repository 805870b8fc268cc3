package com.belvilor.http.protocol.alarm.alarmCheck;

/**
 * AlarmCheckApi request (POST /vms/v1/api/alarmcheck/alarmCheck); its fields are the JSON body.
 */
public class AlarmCheckApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/alarmcheck/alarmCheck";
    }
}
