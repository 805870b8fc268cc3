package com.belvilor.http.protocol.ptz;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class DeviceAzimuthResponse extends BaseBean {
}
