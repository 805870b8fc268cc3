package app.lib.common.share.api;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import app.lib.common.share.api.error.ShareErrorCode;
import app.lib.common.share.api.handler.ShareDispatcher;
import app.lib.common.share.api.task.ShareTaskHost;
import app.scan.ui.ScanUtils;

/**
 * One share request from an activity: the content in params goes to the channel's handler, which
 * reports the outcome to the listener.
 */
public class WxRequest {
    public final Activity activity;
    public final ShareTaskHost params = new ShareTaskHost();
    public ShareChannel channel;

    public WxRequest(Activity activity) {
        this.activity = activity;
    }

    /** Hands the content to the channel's handler; a channel no handler serves fails at once. */
    public void share(ShareParams listener) {
        ShareDispatcher handler = channel == null ? null : ShareRegistry.RegistryHolder.instance.getHandler(channel);
        if (handler == null) {
            if (listener != null) {
                listener.onError(channel, new ShareResult(ShareErrorCode.UnKnowCode, "不支持该平台:" + channel));
            }
            return;
        }
        Context context = activity != null ? activity : ScanUtils.context;
        handler.mWeakAct = new WeakReference<>(activity);
        handler.onCreate(context, ShareAppIds.getConfig(channel));
        if (listener != null) {
            listener.onStart(channel);
        }
        handler.share(params, listener);
    }
}
