package device.report;

import java.util.Collection;
import java.util.Collections;

import stat.sync.Callback2;
import stat.sync.Uploader;

/**
 * Uploads serialized stat events to the stat server as one JSON array per call
 * (POST {base}/stat/events).
 */
public class BatchDeviceReporter implements Uploader {

    @Override
    public void send(String json, Callback2 callback) {
        sendBatch(Collections.singletonList(json), callback);
    }

    @Override
    public void sendBatch(Collection<String> jsons, Callback2 callback) {
        StringBuilder body = new StringBuilder("[");
        for (String json : jsons) {
            if (body.length() > 1) {
                body.append(',');
            }
            body.append(json);
        }
        StatServer.post("/stat/events", body.append(']').toString(), callback);
    }
}
