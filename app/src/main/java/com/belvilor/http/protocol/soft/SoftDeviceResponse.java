package com.belvilor.http.protocol.soft;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class SoftDeviceResponse extends BaseBean {
}
