package com.belvilor.http.protocol.cameralocation;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class CameraLocationBean extends BaseBean {
}
