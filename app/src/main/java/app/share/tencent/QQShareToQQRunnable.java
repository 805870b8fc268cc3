/*
 * Performs a QQ share on the activity the QQ handler holds weakly, using the handler's tencent
 * client, a prepared bundle and a listener for the outcome.
 */
package app.share.tencent;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratetia.library.share.qq.QQShareHandler;

import java.lang.ref.WeakReference;

public final class QQShareToQQRunnable implements Runnable {
    public final QQShareHandler shareHandler;
    public final Bundle bundle;
    public final lib.tencent.tauth.UiListener listener;

    @Override
    public final void run() {
        WeakReference<Activity> weakActivity = shareHandler.mWeakAct;
        // If the activity has been collected or is finishing, run() returns without calling the
        // listener at all.
        if (weakActivity != null && weakActivity.get() != null) {
            Activity activity = shareHandler.mWeakAct.get();
            // only share while the activity is still alive
            if (!activity.isFinishing()) {
                lib.tencent.tauth.TencentClient tencent = shareHandler.mTencent;
                lib.tencent.open.log.Logger.info("openSDK_LOG.Tencent", "shareToQQ()");
                lib.tencent.tauth.TencentClient.recordApiCall("shareToQQ");
                // An empty authorities value only triggers a warning; the share below still goes
                // ahead.
                if (TextUtils.isEmpty(tencent.authorities)) {
                    listener.onWarning(-19);
                }
                // The share API is built from the client's auth token on each run.
                new lib.tencent.connect.share.QQShareApi(tencent.auth.token).shareToQQ(activity, bundle, listener);
            }
        }
    }

    public QQShareToQQRunnable(QQShareHandler shareHandler, final Bundle bundle, final lib.tencent.tauth.UiListener listener) {
        this.shareHandler = shareHandler;
        this.bundle = bundle;
        this.listener = listener;
    }

}
