/*
 * Holds one file request from the page, read through getters only. @Keep keeps the field names
 * through shrinking, so a JSON mapper can fill them by name.
 */
package com.bratetia.module.media.bean;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * Parameters of downloadFile and uploadFile.
 */
@Keep
public class BridgeFileReq {
    private String url;
    private String reqId;
    private Map<String, String> header;
    /**
     * A long, so a missing timeout reads as 0; no unit is set here.
     */
    private long timeout;
    /**
     * Boxed, so a missing value stays null, unlike false.
     */
    private Boolean needPureHeaders;
    private Map<String, Object> data;
    private List<BridgeFileUploadBean> files;
    private String filePath;
    private String name;
    private String mimeType;

    public String getUrl() {
        return url;
    }

    public String getReqId() {
        return reqId;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public long getTimeout() {
        return timeout;
    }

    public Boolean getNeedPureHeaders() {
        return needPureHeaders;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public List<BridgeFileUploadBean> getFiles() {
        return files;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }
}
