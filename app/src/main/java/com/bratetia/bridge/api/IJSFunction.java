package com.bratetia.bridge.api;

/**
 * 涉及UI交互的方法，如果需要放到主线程执行 则在实现方法上加上注解{@link ExecuteThread}
 *
 * @param <T> 参数类型
 */
public interface IJSFunction<T> {

    /**
     * 执行，需要在回调{@link IJSFunctionCallback}中返回数据
     *
     * @param bridgeSource source
     * @param param        参数
     * @param callback     回调
     */
    void run(IBridgeSource bridgeSource, T param, IJSFunctionCallback callback);

    /**
     * 执行，需要在{@link JSFunctionResp}中返回数据
     *
     * @param bridgeSource source
     * @param param        参数
     * @return 数据
     */
    JSFunctionResp run(IBridgeSource bridgeSource, T param);

    /**
     * 方法名
     * @return 返回接口名称
     */
    String funcName();

    /**
     * 执行带返回值的js方法
     *
     * @return 带返回值的js方法
     */
    String funcExecuteScript();
}
