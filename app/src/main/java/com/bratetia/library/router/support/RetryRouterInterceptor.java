/*
 * Wraps one router interceptor so that a failed attempt starts again, up to a set number of
 * attempts, before the error reaches the caller. intercept lists the target once per attempt, adds
 * a final step that hands the request back to the incoming chain, and runs the list through
 * RetryInterceptorChain. That chain's callback turns each error into a new chain at the next index
 * until the last copy of the target has failed.
 */
package com.bratetia.library.router.support;

import com.bratetia.library.router.impl.DGNavigator;
import com.bratetia.library.router.impl.RouterInterceptor;
import com.bratetia.library.router.impl.RouterRequest;
import com.bratetia.library.router.impl.RouterResult;

import java.util.ArrayList;
import java.util.List;

public class RetryRouterInterceptor implements RouterInterceptor {
    private final RouterInterceptor target;
    private final int retryCount;

    public RetryRouterInterceptor(RouterInterceptor target, int retryCount) {
        Utils.checkNullPointer(target);
        this.target = target;
        this.retryCount = retryCount;
    }

    @Override
    public void intercept(Chain chain) throws Exception {
        final Chain outChain = chain;
        Callback outCallback = outChain.callback();
        // Room for one entry per attempt plus the forwarding step added below. RouterRetrySupport
        // only builds this class with counts of 2 or more.
        ArrayList<RouterInterceptor> interceptors = new ArrayList<RouterInterceptor>(retryCount + 1);
        for (int i = 0; i < retryCount; i++) {
            interceptors.add(target);
        }

        // The last entry resumes the outer chain with whatever request reaches it.
        interceptors.add(new RouterInterceptor() {
            @Override
            public void intercept(Chain chain) throws Exception {
                outChain.proceed(chain.request());
            }
        });

        new RetryInterceptorChain(interceptors, 0, outChain.request(), outCallback).proceed(chain.request());
    }


    public class RetryInterceptorChain extends DGNavigator.InterceptorChain {
        public RetryInterceptorChain(List<RouterInterceptor> interceptors, int index, RouterRequest request, Callback callback) {
            super(interceptors, index, request, callback);
        }

        @Override
        public Callback callback() {
            return mRetryCallback;
        }

        private Callback mRetryCallback = new Callback() {
            @Override
            public void onSuccess(RouterResult result) {
                rawCallback().onSuccess(result);
            }

            @Override
            public void onError(Throwable error) {
                // Index size-2 is the last copy of the target. With retryCount 3 the list has 4
                // entries: errors at index 0 and 1 start chains at 1 and 2, and an error at index
                // 2 goes to the original callback, so the target runs at most three times.
                if (index() == interceptors().size() - 2) {
                    rawCallback().onError(error);
                } else {
                    // Each retry is a fresh chain that shares the list, the request and the raw
                    // callback; only the index moves forward.
                    outerInterceptor().new RetryInterceptorChain(interceptors(), index() + 1, request(), rawCallback()).proceed(request());
                }
            }

            @Override
            public boolean isComplete() {
                return rawCallback().isComplete();
            }

            @Override
            public boolean isCanceled() {
                return rawCallback().isCanceled();
            }

            @Override
            public boolean isEnd() {
                return rawCallback().isEnd();
            }
        };

        final RetryRouterInterceptor outerInterceptor() {
            return RetryRouterInterceptor.this;
        }
    }

}
