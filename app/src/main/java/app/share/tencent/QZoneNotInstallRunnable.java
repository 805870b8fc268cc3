/*
 * Informs the listener the QZone handler holds for a share request that the share ended with the
 * NotInstall code, reported on the QZONE channel and carrying no message.
 */
package app.share.tencent;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;

import com.bratetia.library.share.qq.QZoneShareHandler;

public final class QZoneNotInstallRunnable implements Runnable {
    public final QZoneShareHandler shareHandler;
    public final ShareParams request;

    @Override
    public final void run() {
        shareHandler.getShareListener(request).onResult(ShareChannel.QZONE, new ShareResult(ShareErrorCode.NotInstall));
    }

    public QZoneNotInstallRunnable(QZoneShareHandler shareHandler, final ShareParams request) {
        this.shareHandler = shareHandler;
        this.request = request;
    }

}
