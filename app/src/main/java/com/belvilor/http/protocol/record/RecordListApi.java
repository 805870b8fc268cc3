/*
 * Builds a recording search from three parts, a PageInfo, a SearchInfo and a list of CameraBean,
 * each set through a chained setter; getApi names the path.
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.base.PageInfo;
import java.util.ArrayList;

/**
 * RecordListApi request (POST /vms/v1/api/record/recordList); its fields are the JSON body.
 */
public class RecordListApi implements e.h.a.g.a {
    private PageInfo pageInfo;
    private SearchInfo searchInfo;
    private ArrayList<CameraBean> cameraList;

    @Override
    public String getApi() {
        return "/vms/v1/api/record/recordList";
    }

    public RecordListApi setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        return this;
    }

    public RecordListApi setSearchInfo(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
        return this;
    }

    /**
     * Keeps the caller's list itself, so items added to it afterwards also show in this request.
     */
    public RecordListApi setCameraList(ArrayList<CameraBean> cameraList) {
        this.cameraList = cameraList;
        return this;
    }
}
