package app.lib.common.share.api.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import app.lib.common.share.api.ShareAppIds;
import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.task.ShareTaskHost;

/**
 * Shares content to one platform. onCreate gives it the platform's config before each share.
 */
public abstract class ShareDispatcher {

    public WeakReference<Activity> mWeakAct;
    private Context context;
    private ShareAppIds.ShareConfig shareConfig;

    public void onCreate(Context context, ShareAppIds.ShareConfig config) {
        this.context = context;
        this.shareConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public ShareAppIds.ShareConfig getShareConfig() {
        return shareConfig;
    }

    /** Whether the platform's app is installed. */
    public abstract boolean isInstalled();

    /** Content of a known type can be shared; subclasses refuse the types their platform lacks. */
    public boolean isAbleToShare(ShareTaskHost host, ShareChannel channel) {
        return host != null && host.getMediaType() != 0;
    }

    /** Starts the share; the outcome reaches the listener. */
    public abstract boolean share(ShareTaskHost host, ShareParams listener);

    /** The listener itself, or one that ignores every call when it is null. */
    public ShareParams getShareListener(ShareParams listener) {
        if (listener != null) {
            return listener;
        }
        return new ShareParams() {
            @Override
            public void onStart(ShareChannel channel) {
            }

            @Override
            public void onSuccess(ShareChannel channel) {
            }

            @Override
            public void onCancel(ShareChannel channel) {
            }

            @Override
            public void onError(ShareChannel channel, ShareResult result) {
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
