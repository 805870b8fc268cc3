/*
 * Holds the buffer, storage and uploader that events, tasks and callbacks reach through a shared
 * core reference.
 */
package stat.sync;

import java.util.concurrent.Executor;

public class StatCore {

    public Executor executor;
    public final Buffer buffer;
    public final Uploader uploader;
    public final Storage storage;

    public StatCore(Buffer buffer, Storage storage, Uploader uploader, Options options) {
        // All three collaborators are required and a null one fails construction with
        // IllegalArgumentException; executor is left null here.
        if (buffer == null || storage == null || uploader == null) {
            throw new IllegalArgumentException("日志参数异常");
        }

        // 处理构造参数
        this.buffer = buffer;
        this.storage = storage;
        this.uploader = uploader;
    }
}
