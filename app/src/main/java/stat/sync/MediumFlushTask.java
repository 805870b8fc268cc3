/*
 * Self-rescheduling handler task that calls uploadEntries(2) on its key every 30000 ms (30
 * seconds) while the key stays registered.
 */
package stat.sync;

import app.analytics.StatReporter;

public class MediumFlushTask extends TaskScheduler.SafeTask {

    public final TaskKey key;

    public MediumFlushTask(TaskKey key) {
        this.key = key;
    }

    @Override
    public void execute() {
        // Once the key is unregistered no new post is made, so the chain stops.
        if (TaskScheduler.isRegistered(key)) {
            ((StatReporter) key).uploadEntries(2);
            long fib = key != null ? Math.max(30000, 30000) : 30000;
            TaskScheduler.schedule(this, fib);
        }
    }
}
