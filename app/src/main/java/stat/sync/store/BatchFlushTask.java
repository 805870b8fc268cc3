/*
 * Runnable wrapper that lets BatchBuffer hand a drained event list to dispatchBatch on an
 * executor.
 */
package stat.sync.store;

import java.util.List;

public class BatchFlushTask implements Runnable {
    public final BatchBuffer buffer;
    public final List events;

    public BatchFlushTask(BatchBuffer buffer, List events) {
        this.buffer = buffer;
        this.events = events;
    }

    @Override
    public void run() {
        this.buffer.dispatchBatch(this.events);
    }
}
