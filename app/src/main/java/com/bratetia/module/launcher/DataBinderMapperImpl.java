package com.bratetia.module.launcher;

/**
 * Data binding mapper of the launcher module, which has no binding layouts.
 */
public class DataBinderMapperImpl extends com.bratetia.module.base.DataBinderMapperImpl {
}
