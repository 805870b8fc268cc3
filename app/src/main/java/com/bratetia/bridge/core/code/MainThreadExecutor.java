/*
 * Runs tasks on the Android main thread by posting them to a Handler on the main Looper, through
 * one shared instance.
 */
package com.bratetia.bridge.core.code;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 在主线程中执行任务
 */
public class MainThreadExecutor implements Executor {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return MainThreadExecutor.SingletonHolder.get();
    }

    public final void postDelayed(long delayMillis, Runnable command) {
        mainHandler.postDelayed(command, delayMillis);
    }

    @Override
    public final void execute(Runnable command) {
        // Always posts, so even a call made on the main thread runs the command later, after the
        // current message.
        mainHandler.post(command);
    }

    public static class SingletonHolder {

        /**
         * Created when SingletonHolder is first loaded, that is, on the first get call.
         */
        private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

        private SingletonHolder() {
        }

        public static MainThreadExecutor get() {
            return SingletonHolder.INSTANCE;
        }
    }
}
