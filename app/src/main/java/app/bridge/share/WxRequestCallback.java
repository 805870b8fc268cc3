/*
 * Permission result handler that finishes a WxRequest share once permissions are granted. It keeps
 * the request, the target channel and the share parameters from construction. In onGranted it sets
 * the channel on the request and calls share with the parameters. On denial only the default
 * ActionCallback handling runs, so no share happens.
 */
package app.bridge.share;

import app.permission.ActionCallback;
import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.WxRequest;

import java.util.List;

public final class WxRequestCallback implements ActionCallback {

    public final WxRequest request;

    public final ShareChannel scene;

    public final ShareParams params;

    public WxRequestCallback(
            WxRequest wxRequest,
            ShareChannel wxShareChannel,
            ShareParams wxMiniReq
    ) {
        this.request = wxRequest;
        this.scene = wxShareChannel;
        this.params = wxMiniReq;
    }

    @Override
    public void onDenied(
            List list,
            boolean z
    ) {
        ActionCallback.super.onDenied(
                list,
                z
        );
    }

    @Override
    public final void onGranted(
            List list,
            boolean z
    ) {
        // The stored fields are used as they are, and null values are passed on unchecked.
        WxRequest wxRequest = this.request;
        ShareChannel wxShareChannel = this.scene;
        ShareParams wxMiniReq = this.params;
        // The channel is assigned before share, so the share goes to the chosen channel.
        wxRequest.channel = wxShareChannel;
        wxRequest.share(wxMiniReq);
    }
}
