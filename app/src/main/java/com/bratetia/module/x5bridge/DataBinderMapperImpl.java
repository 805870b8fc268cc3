package com.bratetia.module.x5bridge;

/**
 * Data binding mapper of the x5bridge module, which has no binding layouts.
 */
public class DataBinderMapperImpl extends com.bratetia.module.base.DataBinderMapperImpl {
}
