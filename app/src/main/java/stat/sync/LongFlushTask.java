/*
 * Self-rescheduling handler task that calls uploadEntries(1) on its key every 120000 ms (two
 * minutes) while the key stays registered.
 */
package stat.sync;

import app.analytics.StatReporter;

public class LongFlushTask extends TaskScheduler.SafeTask {
    public final TaskKey key;

    public LongFlushTask(TaskKey key) {
        this.key = key;
    }

    @Override
    public void execute() {
        // Once the key is unregistered no new post is made, so the chain stops.
        if (TaskScheduler.isRegistered(key)) {
            ((StatReporter) key).uploadEntries(1);
            long fib = key != null ? Math.max(120000, 120000) : 120000;
            TaskScheduler.schedule(this, fib);
        }
    }
}
