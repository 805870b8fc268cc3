/*
 * Reports a failed QQ share to the listener the QQ handler keeps for the request, using the
 * ShareFailed code and the fixed message "tencent 为空", meaning the tencent object is empty.
 */
package app.share.tencent;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;

import com.bratetia.library.share.qq.QQShareHandler;

public final class QQShareFailedRunnable implements Runnable {
    public final QQShareHandler shareHandler;
    public final ShareParams request;

    @Override
    public final void run() {
        shareHandler.getShareListener(request).onResult(ShareChannel.QQ, new ShareResult(ShareErrorCode.ShareFailed, "tencent 为空"));
    }

    public QQShareFailedRunnable(QQShareHandler shareHandler, final ShareParams request) {
        this.shareHandler = shareHandler;
        this.request = request;
    }

}
