package com.belvilor.http.protocol.snap;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class DevSnapListResponse extends BaseBean {
}
