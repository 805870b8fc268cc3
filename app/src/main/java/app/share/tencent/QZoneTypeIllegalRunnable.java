/*
 * Rejects a QZone share request as an unsupported content type: run() fetches the request's
 * listener from the QZone handler and reports ShareDataTypeIllegal with the fixed message
 * "不支持的分享类型" on the QZONE channel.
 */
package app.share.tencent;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;

import com.bratetia.library.share.qq.QZoneShareHandler;

public final class QZoneTypeIllegalRunnable implements Runnable {
    public final QZoneShareHandler shareHandler;
    public final ShareParams request;

    @Override
    public final void run() {
        shareHandler.getShareListener(request).onResult(
                ShareChannel.QZONE,
                new ShareResult(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型")
        );
    }

    public QZoneTypeIllegalRunnable(QZoneShareHandler shareHandler, final ShareParams request) {
        this.shareHandler = shareHandler;
        this.request = request;
    }

}
