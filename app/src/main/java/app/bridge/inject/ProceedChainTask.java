/*
 * Wraps a router interceptor chain so that continuing it with its own current request can be
 * posted as a Runnable.
 */
package app.bridge.inject;

import com.bratetia.library.router.impl.RouterInterceptor;

public final class ProceedChainTask implements Runnable {
    public final RouterInterceptor.Chain chain;

    public ProceedChainTask(RouterInterceptor.Chain chain) {
        this.chain = chain;
    }

    @Override
    public final void run() {
        chain.proceed(chain.request());
    }
}
