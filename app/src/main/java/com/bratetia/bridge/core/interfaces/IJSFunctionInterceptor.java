/*
 * Decides whether a bridge source's call to a named function is blocked.
 */
package com.bratetia.bridge.core.interfaces;

import com.bratetia.bridge.api.IBridgeSource;

public interface IJSFunctionInterceptor {

    /**
     * 返回true表示拦截, false表示放行
     */
    boolean intercept(IBridgeSource bridgeSource, String funcName);
}
