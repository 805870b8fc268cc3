package com.belvilor.http.protocol.permission;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class UserPermissionListResponse extends BaseBean {
}
