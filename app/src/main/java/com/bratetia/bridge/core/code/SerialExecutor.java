/*
 * Feeds tasks one at a time from a local deque into a thread pool, single-threaded by default.
 * enqueue starts a task only when none is current; current stays set until scheduleNext runs
 * again, so each later task starts only through another scheduleNext call.
 */
package com.bratetia.bridge.core.code;

import android.os.Process;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 在单个线程中执行任务队列，晚提交的任务晚执行
 */
public class SerialExecutor {

    private final ArrayDeque<Runnable> taskQueue = new ArrayDeque();
    private ThreadPoolExecutor executor;
    private Runnable current;

    public SerialExecutor() {
        this.executor = createExecutor();
    }

    public SerialExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    private static synchronized ThreadPoolExecutor createExecutor() {
        // One worker and an unbounded queue, so tasks handed to this pool run one after another,
        // and the reject policy is reached only after shutdown.
        return new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue(),
                new NamedThreadFactory("serial", Process.THREAD_PRIORITY_DEFAULT),
                new RejectPolicy(false));
    }

    public synchronized void enqueue(final Runnable runnable) {
        taskQueue.offerLast(runnable);
        if (current == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        if ((current = taskQueue.pollFirst()) != null) {
            if (executor == null) {
                // 未提供线程池时按需创建
                executor = createExecutor();
            }
            executor.execute(current);
        }
    }
}
