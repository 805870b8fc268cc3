/*
 * Holds pool-sizing constants, an Executor that runs tasks on the main thread, and a factory for
 * cached pools. Their threads are named by a fresh NamedThreadFactory, and their rejected tasks
 * are dropped without an exception.
 */
package app.thread.pool;

import android.os.Handler;
import android.os.Looper;

import app.media.util.ThrowingRejectHandler;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
    /**
     * 获得当前进程的CPU个数
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * 线程池大小
     */
    public static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    public static final class MainThreadExecutor implements Executor {
        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable command) {
            // Posts to the main looper, so commands run later on the UI thread in posting order,
            // never inline.
            mainHandler.post(command);
        }
    }

    /**
     * 一个可根据需要创建新线程的线程池，但是在以前构造的线程可用时将重用它们
     * 可灵活回收空闲线程，若无可回收，则新建线程
     * 并发数最大为Integer.MAX_VALUE
     * 空闲线程60秒超时后终止
     *
     * @return ThreadPoolExecutor
     */
    public static synchronized ThreadPoolExecutor newCachedThreadPool() {
        // With zero core threads and a SynchronousQueue, each task goes to an idle thread or to a
        // new one. Each call creates a new factory, so every pool gets its own poolId.
        return new ThreadPoolExecutor(0,
                Integer.MAX_VALUE,//池中允许的最大线程数
                60L,//当线程数大于核心线程数时，多余的空闲线程在终止之前等待新任务的最大时间
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),// 直接提交，不保持 Runnable 任务
                new NamedThreadFactory(),
                new ThrowingRejectHandler(false)
        );
    }
}
