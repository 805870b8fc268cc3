/*
 * Names a provider prefix and supplies its IJSFunction list and the converter factory for their
 * parameters.
 */
package com.bratetia.bridge.api;

import java.util.List;

public interface IJSFunctionRegister {
    /**
     * 返回相关需要注册的回调方法类，其他方法前缀需要和该值一致
     */
    String provider();

    /**
     * @return 单个大类下的所有方法实现
     */
    List<IJSFunction<?>> functionList();

    /**
     * 返回该注册类的参数转换构建工厂
     */
    IConverter.Factory converterFactory();
}
