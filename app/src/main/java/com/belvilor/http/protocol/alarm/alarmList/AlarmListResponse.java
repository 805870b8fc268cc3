package com.belvilor.http.protocol.alarm.alarmList;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class AlarmListResponse extends BaseBean {
}
