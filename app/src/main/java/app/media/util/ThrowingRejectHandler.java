/*
 * Rejection handler that builds a message naming the task and the executor. With throwOnReject it
 * throws a RejectedExecutionException carrying that message; otherwise the task is dropped
 * silently.
 */
package app.media.util;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class ThrowingRejectHandler implements RejectedExecutionHandler {
    public final boolean throwOnReject;

    public ThrowingRejectHandler(boolean throwOnReject) {
        this.throwOnReject = throwOnReject;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        final String string = new StringBuilder("线程池任务Task ").append(r.toString()).append(" rejected from ").append(executor.toString()).toString();
        if (throwOnReject) {
            throw new RejectedExecutionException(string);
        }
    }
}
