package com.belvilor.http.protocol.Imageverification;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class VerificationBean extends BaseBean {
}
