package com.bratetia.bridge.api;

/**
 * JSFunctionBase forwards a non-null result of the synchronous run through
 * onResult(JSFunctionResp).
 */
public interface IJSFunctionCallback {
    /**
     * 执行成功的回调，无参
     */
    void onSuccess();

    /**
     * 执行成功的回调
     *
     * @param data 要返回的参数
     */
    void onSuccess(Object data);

    /**
     * 执行失败的回调
     *
     * @param errCode 失败的error code
     * @param msg     失败的描述信息
     */
    void onFail(int errCode, String msg);

    /**
     * 执行失败的回调
     *
     * @param errCode 失败的error code
     * @param msg     失败的描述信息
     * @param data    失败要回传的数据
     */
    void onFail(int errCode, String msg, Object data);

    /**
     * 执行结果的回调
     *
     * @param success 是否成功
     * @param errCode error code
     * @param msg     描述信息
     * @param data    要回传的数据
     */
    void onResult(boolean success, int errCode, String msg, Object data);

    /**
     * 在 {@link IJSFunction#run } 方法中执行完成回调
     */
    void onResult(JSFunctionResp resp);
}
