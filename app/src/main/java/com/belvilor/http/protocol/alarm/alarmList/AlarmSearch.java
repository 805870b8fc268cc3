package com.belvilor.http.protocol.alarm.alarmList;

/**
 * The filter of an alarm query.
 */
public class AlarmSearch {
}
