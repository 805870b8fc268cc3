package device.report;

import android.text.TextUtils;

import java.io.IOException;

import app.util.AppUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stat.sync.Callback2;

/**
 * The stat server the reporters post to. Its base URL is the system property dg.stat.server or,
 * when that is unset, the manifest meta-data DG_STAT_SERVER.
 */
final class StatServer {
    static final OkHttpClient CLIENT = new OkHttpClient();
    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private StatServer() {
    }

    static String baseUrl() {
        String url = System.getProperty("dg.stat.server");
        return TextUtils.isEmpty(url) ? AppUtils.getMetaData("DG_STAT_SERVER") : url;
    }

    /** Posts a JSON body to base URL + path on the calling thread; 2xx is success. */
    static void post(String path, String json, Callback2 callback) {
        try {
            String base = baseUrl();
            if (TextUtils.isEmpty(base)) {
                throw new IOException("no stat server configured");
            }
            Request request = new Request.Builder()
                    .url(base.replaceAll("/+$", "") + path)
                    .post(RequestBody.create(json, JSON))
                    .build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("stat upload failed: HTTP " + response.code());
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
