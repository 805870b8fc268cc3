/*
 * Creates non-daemon, normal-priority threads named poolId:P-threadId:T-totalCount:C. P is taken
 * once per factory from a static counter, T counts this factory's threads, and C counts threads
 * across all factories. All three counters start at 1.
 */
package app.thread.pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public static final AtomicInteger poolNumber = new AtomicInteger(1);
    public final ThreadGroup group;
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final String namePrefix;
    public final int priority;
    public static final AtomicInteger totalCount = new AtomicInteger(1);

    public NamedThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        // Threads join the security manager's group when one is installed, otherwise the creating
        // thread's group.
        group = (s == null) ? Thread.currentThread().getThreadGroup() : s.getThreadGroup();
        namePrefix = new StringBuilder("poolId:").append(poolNumber.getAndIncrement()).toString();
        //优先级
        priority = Thread.NORM_PRIORITY;
    }

    @Override
    public Thread newThread(Runnable r) {
        //poolId:1-threadId:1-totalCount:1
        //poolId:1-threadId:2-totalCount:2
        Thread t = new Thread(group, r,
                namePrefix + "-threadId:" + threadNumber.getAndIncrement() + "-totalCount:" + totalCount.getAndIncrement(), 0);
        // Clears any daemon status inherited from the creating thread, so pool threads are never
        // daemon threads.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        t.setPriority(priority);
        return t;
    }
}
