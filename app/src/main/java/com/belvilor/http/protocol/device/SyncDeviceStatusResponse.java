package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class SyncDeviceStatusResponse extends BaseBean {
}
