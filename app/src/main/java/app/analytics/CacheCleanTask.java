/*
 * Runnable that removes stored events older than a cutoff from the engine's SQLite storage,
 * holding the storage lock while deleting so other storage users wait.
 */
package app.analytics;

import stat.sync.Storage;
import stat.sync.StatCore;
import stat.sync.store.SqliteStorage;

/**
 * 清理过期的日志
 */
public final class CacheCleanTask implements Runnable {
    public final StatCore engine;

    public CacheCleanTask(StatCore engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        Storage storage = engine.storage;
        if (storage != null) {
            // The cutoff is seven days, 604,800,000 ms, which still fits in the int arithmetic
            // used here.
            long tenDaysAgo = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
            synchronized (storage) {
                ((SqliteStorage) storage).deleteBefore(tenDaysAgo);
            }
        }
    }
}
