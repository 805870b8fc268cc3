/*
 * Declares a named bridge handler: invocation, event delivery and subscription, script injection,
 * and its function invoker.
 */
package com.bratetia.bridge.core.interfaces;

public interface IBridgeFunctionDisposer {

    String getName();

    void bridgeInvoke(String s);

    IJSFunctionInvoker getJSFunctionInvoker();

    void nativeEvent(String eventJson);

    void injectBridgeScript();

    void subscribeEvent(String event);

}
