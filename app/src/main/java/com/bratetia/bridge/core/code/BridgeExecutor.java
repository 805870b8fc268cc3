/*
 * Supplies one shared Executor whose thread pool is built on the first execute call, not when the
 * instance is created. Callers reach the instance through getInstance, which defers to a holder
 * class so the singleton is made on first access. Every task then goes straight to the lazily
 * created ThreadPoolExecutor.
 */
package com.bratetia.bridge.core.code;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @description: 默认线程池执行器
 **/
public class BridgeExecutor implements Executor {
    public static BridgeExecutor getInstance() {
        return BridgeExecutor.SingletonHolder.getInstance();
    }
    
    private static final int DEFAULT_KEEP_ALIVE_SECONDS = 60; // 默认线程存活时间
    /**
     * Marked volatile so the unlocked null check in execute sees a fully built pool that another
     * thread published.
     */
    private volatile ThreadPoolExecutor threadPool; // 默认线程池
    
    private synchronized static ThreadPoolExecutor createThreadPool() {
        // With no core threads and a SynchronousQueue, each task goes to an idle thread or to a
        // new one, and any thread idle for 60 seconds exits.
        return new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                DEFAULT_KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("global"),
                new RejectPolicy(true));
    }
    
    @Override
    public final void execute(Runnable command) {
        if (threadPool == null) {
            synchronized (this) {
                if (threadPool == null) {
                    threadPool = createThreadPool();
                }
            }
        }
        threadPool.execute(command);
    }
    
    public static class SingletonHolder {
        private static final BridgeExecutor INSTANCE = new BridgeExecutor();
        
        private SingletonHolder() {
        }
        
        public static BridgeExecutor getInstance() {
            return INSTANCE;
        }
    }
}
