package com.belvilor.http.protocol.alarm.alarmCheck;

/**
 * AlarmConfirmApi request (POST /vms/v1/api/alarmcheck/alarmConfirm); its fields are the JSON body.
 */
public class AlarmConfirmApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/alarmcheck/alarmConfirm";
    }
}
