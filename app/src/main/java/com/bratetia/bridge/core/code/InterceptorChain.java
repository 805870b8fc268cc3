/*
 * Runs a list of interceptors one after another. Each interceptor gets a new chain object
 * positioned at the next index and calls proceed on it to pass control onward. The evaluator given
 * to the first proceed travels with every later chain, and the boolean returned by the last
 * interceptor reached comes back to the caller.
 */
package com.bratetia.bridge.core.code;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.core.interfaces.IBridgeInterceptor;
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;

import java.util.List;

public final class InterceptorChain implements IBridgeInterceptor.Chain {
    private final List<IBridgeInterceptor> interceptors;
    private final int index;
    private final IBridgeSource source;
    private IBridgeJSExecutor evaluator;
    private int callCount;
    
    public InterceptorChain(List<IBridgeInterceptor> interceptors, IBridgeSource source) {
        this(interceptors, 0, source);
    }
    
    public InterceptorChain(List<IBridgeInterceptor> interceptors, int index, IBridgeSource source) {
        this.interceptors = interceptors;
        this.index = index;
        this.source = source;
    }
    
    private InterceptorChain nextChain(Integer index) {
        return new InterceptorChain(this.interceptors, index == null ? this.index : index, source);
    }
    
    @Override
    public IBridgeJSExecutor bridgeEvaluator() {
        return this.evaluator;
    }
    
    @Override
    public IBridgeSource getBridgeSource() {
        return this.source;
    }
    
    @Override
    public boolean proceed(IBridgeJSExecutor evaluator) {
        // An index past the end returns false, so proceed from the last interceptor's chain ends
        // with false. A second proceed on the same chain returns true without running anything
        // again.
        if (index >= 0 && index < interceptors.size()) {
            callCount++;
            if (callCount > 1) {
                return true;
            }
            this.evaluator = evaluator;
            InterceptorChain next = nextChain(index + 1);
            next.evaluator = evaluator;
            IBridgeInterceptor interceptor = interceptors.get(index);
            return interceptor.intercept(next);
        }
        return false;
    }
}
