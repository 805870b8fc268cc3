/*
 * Wraps an interceptor in a retrying one when its class carries RetryAnno, whose value is the
 * total number of attempts.
 */
package com.bratetia.library.router.support;

import com.bratetia.library.router.annotation.RetryAnno;
import com.bratetia.library.router.impl.RouterInterceptor;

public class RouterRetrySupport {

    private RouterRetrySupport() {
    }

    public static RouterInterceptor assemblyRetry(RouterInterceptor origin) {
        RetryAnno anno = origin.getClass().getAnnotation(RetryAnno.class);
        if (anno == null) {
            return origin;
        }
        int retryCount = anno.value();
        // Zero or negative counts are rejected. A count of 1 means a single attempt, so the
        // interceptor is returned unwrapped.
        if (retryCount < 1) {
            throw new IllegalArgumentException("retry count must > 0");
        }
        if (retryCount == 1) {
            return origin;
        }
        return new RetryRouterInterceptor(origin, retryCount);
    }
}
