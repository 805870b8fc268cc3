/*
 * Tells the listener for a QQ share request that the share ended with the NotInstall code; unlike
 * the other QQ runnables, the result carries no message.
 */
package app.share.tencent;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;

import com.bratetia.library.share.qq.QQShareHandler;

public final class QQNotInstallRunnable implements Runnable {
    public final QQShareHandler shareHandler;
    public final ShareParams request;

    @Override
    public final void run() {
        shareHandler.getShareListener(request).onResult(ShareChannel.QQ, new ShareResult(ShareErrorCode.NotInstall));
    }

    public QQNotInstallRunnable(QQShareHandler shareHandler, final ShareParams request) {
        this.shareHandler = shareHandler;
        this.request = request;
    }

}
