/*
 * Routes a request to an Activity through a chain of interceptors on the main thread. forward
 * builds the RouterRequest and then, on the main thread, copies the current global interceptors
 * from DGModuleManager. It appends StartActivityInterceptor as the last link and starts an
 * InterceptorChain at index 0. Each interceptor either proceeds to the next link, possibly with a
 * changed request, or reports through the chain's callback. ResultCallback turns the first
 * success, error or cancel into calls on the caller's Callback and ignores any that follow.
 */
package com.bratetia.library.router.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.support.Action;
import com.bratetia.library.router.support.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a request and forwards it: the global interceptors run in priority order, then the
 * route's Activity is started.
 */
public class DGNavigator {
    /**
     * The setters only fill this builder; nothing is routed until forward builds the request.
     */
    private final RouterRequest.Builder builder = new RouterRequest.Builder();

    DGNavigator(@Nullable Context context) {
        // A null context is accepted here. If the built request still has no context,
        // StartActivityInterceptor reports an error instead of starting anything.
        builder.context = context;
    }

    public DGNavigator url(String url) {
        builder.url(url);
        return this;
    }

    public DGNavigator host(String host) {
        builder.host(host);
        return this;
    }

    public DGNavigator path(String path) {
        builder.path(path);
        return this;
    }

    public DGNavigator putString(String key, String value) {
        builder.putString(key, value);
        return this;
    }

    public DGNavigator putBoolean(String key, boolean value) {
        builder.putBoolean(key, value);
        return this;
    }

    public DGNavigator putInt(String key, int value) {
        builder.putInt(key, value);
        return this;
    }

    public DGNavigator putParcelable(String key, Parcelable value) {
        builder.putParcelable(key, value);
        return this;
    }

    public DGNavigator putSerializable(String key, Serializable value) {
        builder.putSerializable(key, value);
        return this;
    }

    public DGNavigator putAll(@Nullable Bundle bundle) {
        builder.putAll(bundle);
        return this;
    }

    /**
     * Runs right after startActivity, e.g. for overridePendingTransition.
     */
    public DGNavigator afterStartAction(Action action) {
        builder.afterStartAction(action);
        return this;
    }

    public void forward() {
        forward(null);
    }

    public void forward(@Nullable Callback callback) {
        // Built on the calling thread; interception starts only inside the posted action below.
        final RouterRequest request = builder.build();
        final ResultCallback resultCallback = new ResultCallback(request, callback);
        Utils.postActionToMainThread(() -> {
            // Copied, so adding the final link leaves DGModuleManager's list untouched;
            // interceptors registered after this point do not join this route.
            List<RouterInterceptor> interceptors = new ArrayList<>(DGModuleManager.getInstance().getGlobalInterceptors());
            // Added last, so it runs only after every global interceptor has proceeded.
            interceptors.add(new StartActivityInterceptor(request, resultCallback));
            new InterceptorChain(interceptors, 0, request, resultCallback).proceed(request);
        });
    }

    /**
     * Chain position index: proceed runs interceptors[index] with a chain at index + 1 that
     * carries this chain's callback().
     */
    public static class InterceptorChain implements RouterInterceptor.Chain {
        private final List<RouterInterceptor> interceptors;
        private final int index;
        private final RouterRequest request;
        private final RouterInterceptor.Callback callback;
        /**
         * Counts proceed calls on this chain object. Each link gets its own chain, so only
         * repeated proceed calls from the same interceptor are rejected.
         */
        private int calls;

        public InterceptorChain(List<RouterInterceptor> interceptors, int index, RouterRequest request,
                                RouterInterceptor.Callback callback) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        public int index() {
            return index;
        }

        public final List<RouterInterceptor> interceptors() {
            return interceptors;
        }

        /**
         * The callback given to the constructor, whatever callback() is overridden to return.
         */
        public final RouterInterceptor.Callback rawCallback() {
            return callback;
        }

        @Override
        public RouterRequest request() {
            return request;
        }

        @Override
        public RouterInterceptor.Callback callback() {
            // Subclasses may override this. proceed uses its value and hands it to the next link,
            // while rawCallback still returns the constructor value.
            return callback;
        }

        @Override
        public void proceed(final RouterRequest request) {
            Utils.postActionToMainThread(() -> {
                RouterInterceptor.Callback callback = callback();
                // Once the route has succeeded, failed or been canceled, further proceed calls are
                // dropped silently.
                if (callback.isEnd()) {
                    return;
                }
                if (request == null) {
                    callback.onError(new NullPointerException("request is null"));
                } else if (++calls > 1) {
                    callback.onError(new IllegalStateException("proceed called more than once"));
                } else if (index >= interceptors.size()) {
                    callback.onError(new IllegalStateException("no interceptor completed the route"));
                } else {
                    try {
                        // The next chain carries the callback chosen above, so an override of
                        // callback() carries down the chain.
                        interceptors.get(index).intercept(new InterceptorChain(interceptors, index + 1, request, callback));
                    } catch (Exception e) {
                        // Only an exception thrown synchronously by intercept fails the route
                        // here; work the interceptor does later on other threads is not covered.
                        callback.onError(e);
                    }
                }
            });
        }
    }

    /**
     * The last step: starts the route's Activity, then runs afterStartAction.
     */
    private static final class StartActivityInterceptor implements RouterInterceptor {
        private final RouterRequest originalRequest;
        private final ResultCallback resultCallback;

        StartActivityInterceptor(RouterRequest originalRequest, ResultCallback resultCallback) {
            this.originalRequest = originalRequest;
            this.resultCallback = resultCallback;
        }

        @Override
        public void intercept(Chain chain) {
            // Uses the chain's request, which earlier interceptors may have replaced, rather than
            // originalRequest.
            RouterRequest request = chain.request();
            Activity activity = request.getActivity();
            // The page the route was started from has gone.
            if (activity != null && activity.isDestroyed()) {
                resultCallback.cancel();
                return;
            }
            if (request.context == null) {
                chain.callback().onError(new IllegalStateException("DGComponent is not initialized"));
                return;
            }
            Intent intent = DGModuleManager.getInstance().createIntent(request);
            if (intent == null) {
                chain.callback().onError(new IllegalStateException("no route for " + request.uri));
                return;
            }
            // Flags from the request are added to any that createIntent already set.
            for (Integer flag : request.intentFlags) {
                intent.addFlags(flag);
            }
            if (activity == null) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an Activity from a
                // non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                request.context.startActivity(intent);
            } else {
                activity.startActivity(intent);
            }
            // Runs before onSuccess is posted, so the caller sees success only after this action
            // has finished.
            if (request.afterStartAction != null) {
                request.afterStartAction.run();
            }
            // The result pairs the request as forward built it with the one that reached this
            // link.
            chain.callback().onSuccess(new RouterResult(originalRequest, request));
        }
    }

    /**
     * Hands the outcome to the caller's Callback once, on the main thread.
     */
    private static final class ResultCallback implements RouterInterceptor.Callback {
        private final RouterRequest request;
        @Nullable
        private final Callback callback;
        /**
         * Both flags are read through isEnd by the chain and by each posted action; once either is
         * set, every later outcome is dropped.
         */
        private volatile boolean complete;
        private volatile boolean canceled;

        ResultCallback(RouterRequest request, @Nullable Callback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onSuccess(RouterResult result) {
            Utils.postActionToMainThread(() -> {
                // Checked again inside the posted action, so when a success and an error are
                // posted close together, only the first to run reaches the caller.
                if (isEnd()) {
                    return;
                }
                // complete is set even without a caller Callback, so the chain still stops
                // proceeding.
                complete = true;
                if (callback != null) {
                    callback.onSuccess(result);
                    callback.onEvent(result, null);
                }
            });
        }

        @Override
        public void onError(Throwable error) {
            Utils.postActionToMainThread(() -> {
                if (isEnd()) {
                    return;
                }
                complete = true;
                RouterErrorResult errorResult = new RouterErrorResult(request, error);
                if (callback != null) {
                    callback.onError(errorResult);
                    callback.onEvent(null, errorResult);
                }
            });
        }

        /**
         * Runs at once on the calling thread rather than being posted like onSuccess and onError.
         */
        void cancel() {
            if (isEnd()) {
                return;
            }
            canceled = true;
            if (callback != null) {
                callback.onCancel(request);
            }
        }

        @Override
        public boolean isComplete() {
            return complete;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public boolean isEnd() {
            return complete || canceled;
        }
    }
}
