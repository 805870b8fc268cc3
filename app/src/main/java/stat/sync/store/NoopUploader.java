/*
 * Uploader that discards everything: send wraps the string in a one-element list for sendBatch,
 * which does nothing and never calls the callback.
 */
package stat.sync.store;

import stat.sync.Callback2;
import stat.sync.Uploader;

import java.util.Collection;
import java.util.Collections;

public class NoopUploader implements Uploader {
    @Override
    public void send(String json, Callback2 callback) {
        sendBatch(Collections.singletonList(json), callback);
    }

    @Override
    public void sendBatch(Collection<String> jsons, Callback2 callback) {

    }
}
