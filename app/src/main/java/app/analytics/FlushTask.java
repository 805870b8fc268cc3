/*
 * Sends one status upload, then asks StatConfig to post its flushTask again 30 seconds later.
 */
package app.analytics;

/**
 * 上报状态并重新计划下一次上报
 */
public final class FlushTask implements Runnable {
    public final StatConfig app;

    public FlushTask(StatConfig app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.uploadLog();
        app.rescheduleFlush();
    }
}
