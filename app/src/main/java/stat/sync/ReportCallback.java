/*
 * Callback for a single-event upload: success does nothing, while failure keeps the event by
 * pushing it into the core's batch buffer for later persistence.
 */
package stat.sync;

import java.util.Objects;

import stat.sync.store.BatchBuffer;

public class ReportCallback implements Callback2 {

    public final StatCore core;
    public final StatEvent event;
    public final String key;

    public ReportCallback(StatCore core, StatEvent event, String key) {
        this.core = core;
        this.event = event;
        this.key = key;
    }

    //<editor-fold desc="Callback">
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(Exception e) {
        // 失败了，压缓存
        Objects.requireNonNull(event);
        // core.buffer must be a BatchBuffer, otherwise the cast throws ClassCastException.
        Buffer bf = core.buffer;
        if (bf != null) {
            ((BatchBuffer) bf).add(event);
        }
    }
    //</editor-fold>
}
