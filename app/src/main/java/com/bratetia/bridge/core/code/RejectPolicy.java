/*
 * Handles tasks a ThreadPoolExecutor refuses: a flag fixed at construction decides whether each
 * rejection throws a RejectedExecutionException naming the task and executor, or quietly discards
 * the task.
 */
package com.bratetia.bridge.core.code;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class RejectPolicy implements RejectedExecutionHandler {

    private final boolean abortOnReject;

    public RejectPolicy(boolean abortOnReject) {
        this.abortOnReject = abortOnReject;
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        String message = new StringBuilder("Task ").append(runnable.toString()).append(" rejected from ").append(executor.toString()).toString();
        // When false, the rejected task is dropped silently and the message goes unused.
        if (this.abortOnReject) {
            // The exception propagates out of the executor's execute or submit call to the thread
            // that offered the task.
            throw new RejectedExecutionException(message);
        }
    }
}
