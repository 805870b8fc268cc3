package com.belvilor.http.protocol.alarm.alarmPush;

/**
 * AlarmPushListApi request (POST /vms/v1/api/alarmpush/alarmPushList); its fields are the JSON body.
 */
public class AlarmPushListApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/alarmpush/alarmPushList";
    }
}
