/*
 * Self-rescheduling handler task that calls flushCache on its key every 10000 ms (10 seconds)
 * while the key stays registered.
 */
package stat.sync;

import app.analytics.StatReporter;

public class ShortFlushTask extends TaskScheduler.SafeTask {
    public final TaskKey key;

    public ShortFlushTask(TaskKey key) {
        this.key = key;
    }

    @Override
    public void execute() {
        // Once the key is unregistered no new post is made, so the chain stops.
        if (TaskScheduler.isRegistered(key)) {
            ((StatReporter) key).flushCache();
            long fib = key != null ? Math.max(10000, 10000) : 10000;
            TaskScheduler.schedule(this, fib);
        }
    }
}
