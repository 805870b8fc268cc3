/*
 * Crash hook that records the current foreground span synchronously into the buffer, flushes
 * buffered events, then passes the crash to the handler that was the default when this object was
 * created.
 */
package app.analytics;

/**
 * 崩溃时上报使用时长并写出缓存，再交给原有的异常处理器
 */
public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured during construction, before StatReporter installs this instance, so it holds the
     * previous handler.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String.format("", t, e.getMessage());

        SessionTracker sessionTracker = SessionTracker.Holder.instance;
        synchronized (sessionTracker) {
            StatConfig config = StatConfig.Holder.instance;
            if (!config.isInactive()) {
                sessionTracker.reportUsage("", false);
            }
        }

        StatConfig config = StatConfig.Holder.instance;
        // Runs even when stats are inactive, and needs config.reporter to be set.
        config.reporter.flushCache();

        Thread.UncaughtExceptionHandler fallback = this.defaultHandler;
        if (fallback != null) {
            fallback.uncaughtException(t, e);
        }
    }
}
