/*
 * Declares a single-method callback that receives a result of type T.
 */
package com.bratetia.bridge.core.interfaces;

/**
 * 结果回调类
 */
public interface  IBridgeListener<T> {

    void onResult(T result);

}
