package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class CameraDetailInfoResponse extends BaseBean {
}
