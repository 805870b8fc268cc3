/*
 * Tells the listener for a QQ share request that its content type is not supported, with the
 * ShareDataTypeIllegal code and the fixed message "不支持的分享类型" ("unsupported share type").
 */
package app.share.tencent;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;

import com.bratetia.library.share.qq.QQShareHandler;

public final class QQTypeIllegalRunnable implements Runnable {
    public final QQShareHandler shareHandler;
    public final ShareParams request;

    @Override
    public final void run() {
        // The listener returned for the request is used directly, so one must exist when run()
        // executes.
        shareHandler.getShareListener(request).onResult(
                ShareChannel.QQ, new ShareResult(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型")
        );
    }

    public QQTypeIllegalRunnable(QQShareHandler shareHandler, final ShareParams request) {
        this.shareHandler = shareHandler;
        this.request = request;
    }

}
