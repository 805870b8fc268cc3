/*
 * Declares a chain interceptor whose Chain exposes the JS executor, the bridge source, and
 * proceed.
 */
package com.bratetia.bridge.core.interfaces;

import com.bratetia.bridge.api.IBridgeSource;

public interface IBridgeInterceptor {

    interface Chain {

        IBridgeJSExecutor bridgeEvaluator();

        boolean proceed(IBridgeJSExecutor response);

        IBridgeSource getBridgeSource();
    }

    boolean intercept(Chain chain);

}
