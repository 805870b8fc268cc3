package com.belvilor.http.protocol.searchcamera;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class SearchDevicesBlurryResponse extends BaseBean {
}
