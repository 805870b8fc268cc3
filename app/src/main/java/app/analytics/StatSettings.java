/*
 * Settings for the analytics pipeline, created through Builder; the component references are
 * final, while keys and the enabled flag can still change. The Builder constructor supplies
 * defaults: a no-op uploader, SQLite storage, a BatchBuffer, channel and upload key read from app
 * metadata, and a random session id. enabled starts false, so stats stay off until a caller sets
 * it.
 */
package app.analytics;

import android.content.Context;

import app.util.AppUtils;
import stat.sync.Buffer;
import stat.sync.Sender;
import stat.sync.Storage;
import stat.sync.Uploader;
import stat.sync.store.BatchBuffer;
import stat.sync.store.NoopUploader;
import stat.sync.store.SqliteStorage;

import java.util.UUID;

public final class StatSettings {
    /**
     * Holds an Uploader despite its name; StatReporter passes it to StatCore.
     */
    public final Uploader storage;
    public final String channel;
    public final Buffer cache;
    public final String sessionId;
    /**
     * Holds the SQLite Storage despite its name.
     */
    public final Storage network;
    public final Sender reporter;
    public String appKey;
    public String appSecret;
    public String uploadKey;
    /**
     * StatConfig.isInactive reads this flag; false means nothing is tracked or sent.
     */
    public boolean enabled;

    public StatSettings(Builder builder) {
        this.storage = builder.storage;
        this.channel = builder.channel;
        this.sessionId = builder.sessionId;
        this.cache = builder.cache;
        this.network = builder.network;
        this.reporter = builder.reporter;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.uploadKey = builder.uploadKey;
        this.enabled = builder.enabled;
    }

    public static class Builder {
        public String appKey;
        public String appSecret;
        public String channel;
        public String sessionId;
        public Sender reporter;
        public Uploader storage;
        public Buffer cache;
        public Storage network;
        public String uploadKey;
        public boolean enabled;


        public StatSettings build() {
            return new StatSettings(this);
        }

        public Builder(Context context) {
            this.storage = new NoopUploader();
            this.network = new SqliteStorage(context);
            this.cache = new BatchBuffer();
            this.channel = AppUtils.getMetaData("DG_APP_CHANNEL");
            this.sessionId = UUID.randomUUID().toString();
            this.uploadKey = AppUtils.getMetaData("DG_STATE_UPLOAD_KEY");
        }
    }
}
