/*
 * Measures foreground time and reports it as evt_active events. Going to foreground starts the
 * timer on uptime and schedules flushTask for the next local midnight. Going to background cancels
 * that run, reports the elapsed span and flushes buffered events. lastResumeTime is the shared
 * state: zero means no span is being timed, and reportUsage clears it once it reports or discards
 * a span.
 */
package app.analytics;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bratetia.library.base.FrameworkFacade;

import app.lifecycle.tracking.StatusSource;
import app.util.AppUtils;
import stat.sync.Buffer;
import stat.sync.StatCore;
import stat.sync.StatEvent;
import stat.sync.store.BatchBuffer;

import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledFuture;

/**
 * 统计应用在前台的使用时长
 */
public class SessionTracker implements StatusSource.StatusListener {
    public static class Holder {
        public static final SessionTracker instance = new SessionTracker();
    }

    /**
     * Uptime in ms when the current foreground span began; zero or less means there is nothing to
     * report.
     */
    public long lastResumeTime;
    /**
     * Set by StatReporter to a SessionEndTask; scheduleDailyFlush schedules it.
     */
    public Runnable flushTask;
    /**
     * Handle for the pending midnight run, kept so it can be removed from the task queue.
     */
    public RunnableScheduledFuture<?> flushFuture;

    /**
     * With async set, the event goes through send(). Otherwise common fields are added and the
     * event goes straight into the BatchBuffer on the calling thread, which is how the crash
     * handler uses it.
     */
    public final void reportUsage(String scene, boolean async) {
        long startTime = this.lastResumeTime;
        if (startTime <= 0) {
            return;
        }

        long endTime = System.currentTimeMillis();
        // Duration comes from uptime, so wall-clock changes do not affect it, and the start is
        // back-computed from the wall clock. For example, endTime 1,000,000 and duration 65,000
        // give beginTime 935,000 and ts_duration 65.
        long duration = SystemClock.uptimeMillis() - startTime;
        long beginTime = endTime - duration;

        // Spans shorter than one second are discarded without an event.
        if (duration < 1000) {
            this.lastResumeTime = 0L;
            return;
        }

        String.format("----->usage duration:%s", duration);

        EventBuilder builder = new EventBuilder("evt_active");
        builder.put("scenes", scene);
        builder.put("ts_start", beginTime);
        builder.put("ts_end", endTime);
        builder.put("ts_duration", duration / 1000);

        StatConfig config = StatConfig.Holder.instance;
        if (!config.isInactive()) {
            if (async) {
                builder.send();
            } else if (!config.isInactive()) {
                builder.addCommonParams();

                StatEvent event = builder.event;
                Objects.requireNonNull(event);

                StatCore ctx = event.context;
                if (ctx != null) {
                    Buffer b = ctx.buffer;
                    if (b != null) {
                        ((BatchBuffer) b).add(event);
                    }
                }
            }
        }

        this.lastResumeTime = 0L;
    }

    /**
     * Cancels any pending run before scheduling, so at most one stored future exists.
     */
    public final void scheduleDailyFlush() {
        RunnableScheduledFuture<?> existing = this.flushFuture;
        if (existing != null) {
            AppUtils.getTaskQueue();
            AppUtils.getTaskQueue().remove(existing);
            this.flushFuture = null;
        }

        // 延迟到本地时间的下一个零点
        long now = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        // The raw offset ignores daylight saving. For example, at UTC+8 and 23:00 local time, now
        // % 86,400,000 is 82,800,000, so the delay is 3,600,000 ms.
        long delay = 86400000L - now % 86400000L;

        ScheduledFuture<?> fut = AppUtils.scheduleDelayed(delay, this.flushTask);
        // Other future types are not stored, so they could not be cancelled later.
        if (fut instanceof RunnableScheduledFuture) {
            this.flushFuture = (RunnableScheduledFuture<?>) fut;
        }
    }

    /**
     * Ignored while stats are inactive; every handled transition ends with a status upload.
     */
    @Override
    public void onStatusChange() {
        StatConfig config = StatConfig.Holder.instance;
        if (config.isInactive()) return;

        boolean background = FrameworkFacade.INSTANCE.getStatus().isInactive();
        if (background) {
            // A "push" state is cleared one second later by ResetPushTask; any other state is
            // cleared at once.
            if (TextUtils.equals("push", config.pushState)) {
                AppUtils.postDelayed(1000L, ResetPushTask.instance);
            } else {
                config.pushState = null;
            }

            // The future is removed from the queue but the field keeps it; the next
            // scheduleDailyFlush removes it again and clears it.
            RunnableScheduledFuture<?> existing = this.flushFuture;
            if (existing != null) {
                AppUtils.getTaskQueue();
                AppUtils.getTaskQueue().remove(existing);
            }

            reportUsage("", true);
            config.reporter.flushCache();
        } else {
            // With no push state, a startup event is posted after one second, and StartupEventTask
            // checks the state again when it runs.
            if (TextUtils.isEmpty(config.pushState)) {
                AppUtils.postDelayed(1000L, StartupEventTask.instance);
            }
            this.lastResumeTime = SystemClock.uptimeMillis();
            scheduleDailyFlush();
        }

        StatConfig config2 = StatConfig.Holder.instance;
        config2.uploadLog();
    }

}
