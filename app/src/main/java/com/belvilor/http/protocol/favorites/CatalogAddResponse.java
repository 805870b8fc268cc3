package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class CatalogAddResponse extends BaseBean {
}
