package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class RecordBean extends BaseBean {
}
