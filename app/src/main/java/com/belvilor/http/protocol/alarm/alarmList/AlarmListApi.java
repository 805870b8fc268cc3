/*
 * Carries the alarm list path and two optional parts, the page and the search filter, each set
 * through its own setter and null until then.
 */
package com.belvilor.http.protocol.alarm.alarmList;

import com.belvilor.http.protocol.base.PageInfo;

/**
 * AlarmListApi request (POST /vms/v1/api/alarmlist/alarmList); its fields are the JSON body.
 */
public class AlarmListApi implements e.h.a.g.a {
    /**
     * PageInfo counts pages from 1.
     */
    private PageInfo pageInfo;
    private AlarmSearch searchInfo;

    @Override
    public String getApi() {
        return "/vms/v1/api/alarmlist/alarmList";
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setSearchInfo(AlarmSearch searchInfo) {
        this.searchInfo = searchInfo;
    }
}
