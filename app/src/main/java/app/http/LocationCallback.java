package app.http;

import android.os.Handler;
import android.os.Looper;

import com.bratetia.module.network.DGOkHttpManager;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

/**
 * Shared state of the app's HTTP layer (app.base.lib.network.http, the okhttputils design's
 * OkHttpUtils), under the name its caller DownloadHandler uses: the client the bridge's calls go
 * through (the bridge client, with the app's header, JWT, timeout and cookie interceptors) and the
 * main-thread executor that results and progress are delivered on.
 */
public final class LocationCallback {
    private static final LocationCallback INSTANCE = new LocationCallback();

    private final Executor executor = command -> new Handler(Looper.getMainLooper()).post(command);

    private LocationCallback() {
    }

    public static LocationCallback getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }

    public OkHttpClient getOkHttpClient() {
        return DGOkHttpManager.INSTANCE.bridgeOkHttpClient();
    }
}
