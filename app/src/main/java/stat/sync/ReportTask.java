/*
 * Runnable that serializes one event with getKey and hands the string to the core's uploader,
 * attaching a ReportCallback so a failed send falls back to the buffer.
 */
package stat.sync;

public final class ReportTask implements Runnable {

    public final StatCore core;
    public final StatEvent event;

    @Override
    public final void run() {
        StatCore core = this.core;
        StatEvent event = this.event;
        Uploader up = core.uploader;

        if (up != null) {
            String json = event.getKey();
            // A null or empty key, such as ConvertedStatEvent returns for empty params, means the
            // event is dropped without sending.
            if (json == null || json.isEmpty()) {
                // 忽略
            } else {
                up.send(json, new ReportCallback(core, event, json));
            }
        }
    }

    public ReportTask(StatCore core, StatEvent event) {
        this.core = core;
        this.event = event;
    }
}
