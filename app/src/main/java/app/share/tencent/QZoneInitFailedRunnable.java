/*
 * Reports a failed QZone share to the listener the QZone handler keeps for the request, with the
 * ShareFailed code and the fixed message "tencent 未能初始化" ("tencent failed to initialize").
 */
package app.share.tencent;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;

import com.bratetia.library.share.qq.QZoneShareHandler;

public final class QZoneInitFailedRunnable implements Runnable {
    public final QZoneShareHandler shareHandler;
    public final ShareParams request;

    @Override
    public final void run() {
        shareHandler.getShareListener(request).onResult(
                ShareChannel.QZONE,
                new ShareResult(ShareErrorCode.ShareFailed, "tencent 未能初始化")
        );
    }

    public QZoneInitFailedRunnable(QZoneShareHandler shareHandler, final ShareParams request) {
        this.shareHandler = shareHandler;
        this.request = request;
    }

}
