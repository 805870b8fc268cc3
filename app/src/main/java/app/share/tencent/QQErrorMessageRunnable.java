/*
 * Reports that a QQ share has an illegal data type, passing along whatever message the creator
 * supplied; run() looks up the listener the QQ handler keeps for the request and hands it the
 * result.
 */
package app.share.tencent;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;

import com.bratetia.library.share.qq.QQShareHandler;

public final class QQErrorMessageRunnable implements Runnable {
    public final QQShareHandler shareHandler;
    public final ShareParams request;
    public final String errorMessage;

    @Override
    public final void run()
    {
        shareHandler.getShareListener(request).onResult(
                ShareChannel.QQ,
                new ShareResult(ShareErrorCode.ShareDataTypeIllegal, errorMessage)
        );
    }

    /**
     * All three values are stored as given; none is checked for null.
     */
    public QQErrorMessageRunnable(QQShareHandler shareHandler, final ShareParams request, final String errorMessage) {
        this.shareHandler = shareHandler;
        this.request = request;
        this.errorMessage = errorMessage;
    }

}
