package app.bridge.share;

import app.core.base.permission.ActionCallback;
import app.core.base.permission.ActionCallbacks;
import app.core.base.share.model.ShareChannel;
import app.core.base.share.model.ShareParams;
import app.core.base.share.model.WxRequest;

import java.util.List;

/**
 * Permission callback that sets the share channel on a WeChat request and prepares it with the
 * given params.
 */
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

    /**
     * onResult passes the outcome to ActionCallbacks.dispatch rather than acting itself.
     */
    @Override
    public void onResult(
            List list,
            boolean z
    ) {
        ActionCallbacks.dispatch(
                this,
                list,
                z
        );
    }

    @Override
    public final void onAction(
            List list,
            boolean z
    ) {
        WxRequest wxRequest = this.request;
        ShareChannel wxShareChannel = this.scene;
        ShareParams wxMiniReq = this.params;
        // The scene is assigned before prepare, so preparing already sees the chosen channel.
        wxRequest.scene = wxShareChannel;
        wxRequest.prepare(wxMiniReq);
    }
}
