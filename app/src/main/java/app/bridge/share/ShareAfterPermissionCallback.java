/*
 * Permission result handler that ShareMenuHandler passes to PermissionRequest2 before a QQ or
 * Qzone share. It captures every argument of the share call when it is built and, once the storage
 * permissions are granted, replays them into ShowToolbarMenuFunction.shareEntity. On denial it
 * only runs the interface's default handling, so this class never answers the page's callback.
 */
package app.bridge.share;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.module.share.bean.BridgeShareWebParam;

import app.permission.ActionCallback;
import app.lib.common.share.api.ShareChannel;

import java.util.List;

public final class ShareAfterPermissionCallback implements ActionCallback {

    public final ShowToolbarMenuFunction dispatcher;

    public final IBridgeSource source;

    public final BridgeShareWebParam.ShareEntity shareEntity;

    public final ShareChannel scene;

    public final IJSFunctionCallback callback;

    public final String text;

    public final boolean showResult;

    /**
     * Arguments keep the order of the shareEntity call: str is the menu tag and z becomes
     * showResult.
     */
    public ShareAfterPermissionCallback(
            ShowToolbarMenuFunction showToolbarMenuFunction,
            IBridgeSource iBridgeSource,
            BridgeShareWebParam.ShareEntity shareEntity,
            ShareChannel wxShareChannel,
            IJSFunctionCallback iJSFunctionCallback,
            String str,
            boolean z
    ) {
        this.dispatcher = showToolbarMenuFunction;
        this.source = iBridgeSource;
        this.shareEntity = shareEntity;
        this.scene = wxShareChannel;
        this.callback = iJSFunctionCallback;
        this.text = str;
        this.showResult = z;
    }

    /**
     * Delegates to the default onDenied of ActionCallback; no share and no bridge callback follow.
     */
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

    /**
     * The permission list and flag are ignored, so any grant leads to the share.
     */
    @Override
    public final void onGranted(
            List list,
            boolean z
    ) {
        this.dispatcher.shareEntity(
                this.source,
                this.shareEntity,
                this.scene,
                this.callback,
                this.text,
                this.showResult
        );
    }
}
