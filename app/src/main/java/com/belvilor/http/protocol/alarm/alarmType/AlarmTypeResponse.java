package com.belvilor.http.protocol.alarm.alarmType;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class AlarmTypeResponse extends BaseBean {
}
