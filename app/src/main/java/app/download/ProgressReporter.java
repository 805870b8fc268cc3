/*
 * Runs on the executor to turn a byte count into a fraction and forward it to the download's
 * callback, throttled by the handler's shared lastPercent.
 */
package app.download;

import com.bratetia.module.bridge.service.impl.BridgeNetworkServiceImpl;

/**
 * 下载进度上报任务（Runnable 实现）
 */
public class ProgressReporter implements Runnable {
    public final DownloadHandler downloader;
    public final long bytesRead;
    public final long totalBytes;
    public final int taskId;

    public ProgressReporter(DownloadHandler downloader, long bytesRead, long totalBytes, int taskId) {
        this.downloader = downloader;
        this.bytesRead = bytesRead;
        this.totalBytes = totalBytes;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        float progress = bytesRead * 1.0f / totalBytes;
        int curr = (int) (progress * 100);
        // Reports only when the whole percent rises, and always from 99 up: 512 of 1024 bytes
        // gives 0.5 and 50, sent once and skipped if 50 was already reached.
        if (curr > downloader.lastPercent.get() || curr >= 99) {
            downloader.lastPercent.set(curr);
            ((BridgeNetworkServiceImpl.DownloadCallbackAdapter) downloader).callback.onProgress(progress, totalBytes);
        }
    }
}
