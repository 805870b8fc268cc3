/*
 * Transport for serialized events, singly or in batches, reporting outcomes through Callback2.
 */
package stat.sync;

import java.util.Collection;

public interface Uploader {
    // 日志上报
    void send(String json, Callback2 callback);

    // 日志批量上报
    void sendBatch(Collection<String> jsons, Callback2 callback);
}
