/*
 * Clears the context cache directory, then CacheManager's memory and disk caches, and only then
 * reports success to the JS callback.
 */
package app.bridge.cache;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;

import app.device.FileUtils2;
import app.storage.CacheManager;

public final class ClearCacheTask implements Runnable {
    public final IBridgeSource source;
    public final IJSFunctionCallback callback;

    public ClearCacheTask(IBridgeSource source, IJSFunctionCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FileUtils2.clearDirectory(source.context().getCacheDir());
        CacheManager.getCache().clearMemory();
        CacheManager.getCache().clearDisk();
        // An exception in any step above ends run early, so success is never reported.
        callback.onSuccess();
    }
}
