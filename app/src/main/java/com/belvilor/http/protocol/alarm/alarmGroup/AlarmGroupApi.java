package com.belvilor.http.protocol.alarm.alarmGroup;

/**
 * AlarmGroupApi request (POST /vms/v1/api/alarmgroup/alarmGroup); its fields are the JSON body.
 */
public class AlarmGroupApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/alarmgroup/alarmGroup";
    }
}
