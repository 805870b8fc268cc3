package com.belvilor.http.protocol.live;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of a live or talk request: the stream URL.
 */
public class LiveBean extends BaseBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
