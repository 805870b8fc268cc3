package com.belvilor.http.protocol.alarm.alarmGroup;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class AlarmGroupResponse extends BaseBean {
}
