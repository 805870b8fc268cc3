package com.bratetia.module.shortcut;

/**
 * Data binding mapper of the shortcut module, which has no binding layouts.
 */
public class DataBinderMapperImpl extends com.bratetia.module.base.DataBinderMapperImpl {
}
