/*
 * Declares lookup of function names, either all of them or those of one module, and invocation by
 * name.
 */
package com.bratetia.bridge.core.interfaces;

import java.util.Set;

public interface IJSFunctionInvoker {

    Set<String> getFunctionNameList();

    Set<String> getFunctionNameList(String module);

    /**
     * 发起JSFunction调用
     *
     * @param functionName 方法名称
     * @param args         参数
     * @param callbackId   回调Id
     */
    void invoke(String functionName, String args, String callbackId);

    /**
     * Gives the call's result back directly as a string instead of taking a callback id.
     */
    String invokeSync(String functionName, String args);

    String invokeSync(String functionName, String args, boolean opennative);

    IBridgeJSExecutor getBridgeJSExecutor();

}
