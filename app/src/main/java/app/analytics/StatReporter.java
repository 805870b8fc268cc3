/*
 * Wires the stat engine together and provides two ways to move data out. The constructor links the
 * BatchBuffer to the shared executor and storage, builds the StatCore, installs the crash handler,
 * registers the session tracker for status changes and queues a cleanup of old stored events.
 * flushCache passes buffered events on as one batch. uploadEntries reads stored events, decrypts
 * them and sends them with a callback that receives the id-to-payload map.
 */
package app.analytics;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.stat.dglog.impl.DGStatEntity;

import app.util.AppUtils;
import stat.sync.Buffer;
import stat.sync.CleanupCallback;
import stat.sync.StatCore;
import stat.sync.StatEvent;
import stat.sync.Storage;
import stat.sync.TaskKey;
import stat.sync.Uploader;
import stat.sync.store.BatchBuffer;
import stat.sync.store.SqliteStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class StatReporter implements TaskKey {

    /**
     * One executor shared by the buffer, the StatCore and the cleanup task.
     */
    public final Executor executor = AppUtils.createExecutor();
    public final StatCore statClient;

    public StatReporter(StatSettings config) {
        Buffer statCache = config.cache;
        Storage sqlStorage = config.network;

        Buffer cache = statCache;
        Storage network = sqlStorage;
        // Only a BatchBuffer gets the executor and storage; other Buffer types are passed through
        // unchanged.
        if (cache instanceof BatchBuffer) {
            BatchBuffer bb = (BatchBuffer) cache;
            synchronized (bb) {
                bb.executor = this.executor;
            }
            bb.storage = network;
        }

        // config.storage is the settings' Uploader, not a Storage; the builder defaults it to
        // NoopUploader.
        StatCore client = new StatCore(cache, network, config.storage, null);
        this.statClient = client;
        client.executor = this.executor;

        SessionTracker session = SessionTracker.Holder.instance;
        // UncaughtHandler captures the previous default when it is constructed, so crashes still
        // reach that handler afterwards.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());

        FrameworkFacade g = FrameworkFacade.INSTANCE;
        // Removing before adding keeps a single registration even if this constructor runs more
        // than once.
        g.getStatus().removeStatusListener(session);
        g.getStatus().addStatusListener(session);
        // This is the task that scheduleDailyFlush schedules for midnight.
        session.flushTask = new SessionEndTask(session);

        Executor exec = this.executor;
        try {
            StatCore engine = this.statClient;
            Objects.requireNonNull(engine);
            exec.execute(new CacheCleanTask(engine));
        } catch (RejectedExecutionException e) {
            String.format("线程池已满，无法执行任务检查日志任务");
        } catch (Exception e) {
            String.format("执行日志操作任务异常");
        }
    }

    /**
     * Drains pending events under the buffer lock and dispatches them as one batch. A null or
     * empty drain returns early. Any Throwable, including a ClassCastException from a non-batch
     * buffer, is swallowed.
     */
    public void flushCache() {
        StatCore client = this.statClient;
        Objects.requireNonNull(client);
        try {
            Buffer buffer = client.buffer;
            BatchBuffer bb = (BatchBuffer) buffer;
            synchronized (bb) {
                List<StatEvent> pendingEvents = bb.drainPending();

                if (pendingEvents == null || pendingEvents.isEmpty()) {
                    return;
                }

                bb.dispatchBatch(pendingEvents);

                pendingEvents.size();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing without an uploader. It first trims storage with argument 10,000, then queries
     * with now, limit and 40 and decrypts at most 40 rows. Rows whose decrypt returns null are
     * left out.
     */
    public void uploadEntries(int limit) {
        StatCore client = this.statClient;
        if (client.uploader == null) {
            return;
        }

        Storage rawStore = client.storage;
        SqliteStorage rawStorage = (SqliteStorage) rawStore;
        synchronized (rawStorage) {
            rawStorage.evictOverflow(10000);
        }

        long now = System.currentTimeMillis();

        Storage rawStore2 = client.storage;
        SqliteStorage rawStorage2 = (SqliteStorage) rawStore2;

        Map<Long, String> payloads;
        synchronized (rawStorage2) {
            List<DGStatEntity> entities = rawStorage2.queryEvents(now, limit, 40);

            payloads = new HashMap<>();
            if (!entities.isEmpty()) {
                int total = entities.size();
                // Keyed by row id; CleanupCallback receives this same map.
                HashMap<Long, String> map = new HashMap<>(total);

                for (int i = 0; i < total && i < 40; i++) {
                    byte[] decrypted = rawStorage2.decrypt(entities.get(i).data);
                    if (decrypted != null) {
                        map.put(entities.get(i)._id, new String(decrypted));
                    }
                }
                payloads = map;
            }
        }

        // Nothing is sent when the query finds no rows or every decrypt fails.
        if (!payloads.isEmpty()) {
            Uploader api = client.uploader;
            CleanupCallback cb = new CleanupCallback(client, payloads);
            api.sendBatch(payloads.values(), cb);
        }
    }
}
