/*
 * Receives web view download requests on the privacy page and shows a download dialog for the
 * requested URL instead of downloading directly.
 */
package app.launcher.listener;

import android.webkit.DownloadListener;

import com.bratetia.module.launcher.view.PrivacyActivity;

import app.bridge.WebDialogUtils;

/**
 * 点击下载
 */
public final class DownloadStartListener implements DownloadListener {
    public final PrivacyActivity activity;

    public DownloadStartListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    /**
     * 开始下载
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimeType, long contentLength) {
        // Only the URL is used; the user agent, content disposition, MIME type and length are
        // ignored.
        WebDialogUtils.showWebViewDownloadDialog(activity, url);
    }
}
