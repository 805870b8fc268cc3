package com.belvilor.http.protocol.alarm.deviceAlarm;

/**
 * DeviceAlarmApi request (POST /vms/v1/api/devicealarm/deviceAlarm); its fields are the JSON body.
 */
public class DeviceAlarmApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/vms/v1/api/devicealarm/deviceAlarm";
    }
}
