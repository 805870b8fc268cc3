package com.belvilor.http.protocol.alarm.alarmUrl;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class AlarmSnapUrlResponse extends BaseBean {
}
