/*
 * Collects failed events in memory and persists them in batches of 20. add swaps the full list out
 * through drainPending and runs a BatchFlushTask on the executor, or inline when none is set. That
 * task calls dispatchBatch, which serializes each event and inserts the strings into SqliteStorage
 * in one transaction.
 */
package stat.sync.store;

import stat.sync.Buffer;
import stat.sync.StatEvent;
import stat.sync.Storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class BatchBuffer implements Buffer {

    public Storage storage;
    public Executor executor;
    public List<StatEvent> pending = new ArrayList<>();

    public synchronized void add(StatEvent event) {
        pending.add(event);
        // 攒满 20 条后批量持久化
        if (20 <= pending.size()) {
            List<StatEvent> copy = drainPending();
            if (copy != null && copy.isEmpty() == false) {
                Runnable task = new BatchFlushTask(this, copy);
                // Without an executor the insert runs on the caller's thread while this buffer's
                // lock is still held.
                if (executor == null) {
                    task.run();
                } else {
                    executor.execute(task);
                }
            }
        }
    }

    public final List<StatEvent> drainPending() {
        synchronized (this) {
            if (pending.size() == 0) {
                return null;
            }
            List<StatEvent> copy = pending;
            // Swapping in a fresh list hands the old one to the flush task without copying, so
            // later adds cannot touch it.
            pending = new ArrayList<>(20);
            return copy;
        }
    }

    public final void dispatchBatch(List<StatEvent> events) {
        // 无持久化则丢弃
        Storage st = storage;
        // With no storage the drained events are dropped.
        if (st == null) {
            return;
        }

        // 入库
        Map<Integer, List<String>> jsons = new HashMap<>();
        for (StatEvent event : events) {
            String str = event.getKey();

            if (str == null || str.isEmpty()) {
                continue;
            }

            // Every string goes under level 2, so a batch of 20 with 3 empty keys becomes one
            // insertEvents call writing 17 rows at priority 2.
            List<String> queue = jsons.get(2);
            if (queue == null) {
                queue = new ArrayList<>();
                jsons.put(2, queue);
            }
            queue.add(str);
        }

        for (Map.Entry<Integer, List<String>> entry : jsons.entrySet()) {
            long current = System.currentTimeMillis();
            int level = entry.getKey();
            Collection<String> value = entry.getValue();

            SqliteStorage statSt = (SqliteStorage) st;
            // Locking the storage shares a monitor with its synchronized deleteIds, so inserts and
            // id deletions do not interleave.
            synchronized (statSt) {
                // 持久化
                statSt.insertEvents(current, level, value);
            }
        }
    }
}
