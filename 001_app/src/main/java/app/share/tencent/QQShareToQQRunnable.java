package app.share.tencent;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratetia.library.share.qq.QQShareHandler;

import java.lang.ref.WeakReference;

/**
 * Starts a QQ share against the handler's current activity.
 */
public final class QQShareToQQRunnable implements Runnable {
    public final QQShareHandler shareHandler;
    public final Bundle bundle;
    public final e.k.f.c_2 listener;

    @Override
    public final void run() {
        WeakReference<Activity> weakActivity = shareHandler.mWeakAct;
        // The activity is held weakly. If it has been collected, nothing is shared and the
        // listener is never called.
        if (weakActivity != null && weakActivity.get() != null) {
            Activity activity = shareHandler.mWeakAct.get();
            // only share while the activity is still alive
            if (!activity.isFinishing()) {
                e.k.f.d_2 tencent = shareHandler.mTencent;
                e.k.e.e.a.g("openSDK_LOG.Tencent", "shareToQQ()");
                e.k.f.d_2.a("shareToQQ");
                // The listener gets -19 here, but the share call below still runs afterwards.
                if (TextUtils.isEmpty(tencent.d)) {
                    listener.b(-19);
                }
                new e.k.b.d.c_2(tencent.c_4.a_5).g(activity, bundle, listener);
            }
        }
    }

    public QQShareToQQRunnable(QQShareHandler shareHandler, final Bundle bundle, final e.k.f.c_2 listener) {
        this.shareHandler = shareHandler;
        this.bundle = bundle;
        this.listener = listener;
    }

}
