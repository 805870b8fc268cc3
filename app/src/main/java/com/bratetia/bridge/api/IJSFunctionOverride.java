package com.bratetia.bridge.api;

/**
 * {@link IJSFunction}同名方法重写接口
 *
 * @param <T> 与原接口一致
 */
public interface IJSFunctionOverride<T> {
    /**
     * 是否应该执行，如果为true则执行，false则不执行
     *
     * @return 是否应该执行
     */
    boolean shouldExecute(IBridgeSource bridgeSource, T jsonParam);
}
