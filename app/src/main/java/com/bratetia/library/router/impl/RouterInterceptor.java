package com.bratetia.library.router.impl;

/**
 * One step of a route. It either hands a request on with chain.proceed or ends the route through
 * chain.callback(), at once or later. A thrown exception ends the route with an error.
 */
public interface RouterInterceptor {

    void intercept(Chain chain) throws Exception;

    interface Chain {
        RouterRequest request();

        Callback callback();

        /**
         * Runs the next interceptor with request; only the first call counts.
         */
        void proceed(RouterRequest request);
    }

    interface Callback {
        void onSuccess(RouterResult result);

        void onError(Throwable error);

        boolean isComplete();

        boolean isCanceled();

        /**
         * Complete or canceled: nothing more is delivered.
         */
        boolean isEnd();
    }
}
