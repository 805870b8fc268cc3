/*
 * Runs at the local-midnight schedule: reports the elapsed foreground time, restarts the timer
 * from now and schedules the next run, all under the tracker's lock.
 */
package app.analytics;

import android.os.SystemClock;

/**
 * 上报当前使用时长并重新开始计时
 */
public final class SessionEndTask implements Runnable {
    public final SessionTracker session;

    public SessionEndTask(SessionTracker session) {
        this.session = session;
    }

    @Override
    public void run() {
        SessionTracker s = session;
        synchronized (s) {
            s.reportUsage("", true);
            s.lastResumeTime = SystemClock.uptimeMillis();
            s.scheduleDailyFlush();
        }
    }
}
