package com.bratetia.module.bridge;

/**
 * Data binding mapper of the bridge module, which has no binding layouts.
 */
public class DataBinderMapperImpl extends com.bratetia.module.base.DataBinderMapperImpl {
}
