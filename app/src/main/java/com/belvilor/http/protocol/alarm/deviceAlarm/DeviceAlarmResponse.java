package com.belvilor.http.protocol.alarm.deviceAlarm;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class DeviceAlarmResponse extends BaseBean {
}
