/*
 * Permission result handler that holds back a share through ShareWebpageFunction until the
 * requested permissions are granted. It stores every argument of the share call when it is built
 * and replays them into ShareWebpageFunction.shareEntity from onGranted. onDenied only runs the
 * default ActionCallback handling, so this class never answers the page's callback on denial.
 */
package app.bridge.share;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.module.share.bean.BridgeShareWebParam;

import app.permission.ActionCallback;
import app.lib.common.share.api.ShareChannel;

import java.util.List;

public final class ShareCallback implements ActionCallback {

    public final ShareWebpageFunction dispatcher;

    public final IBridgeSource source;

    public final BridgeShareWebParam.ShareEntity shareEntity;

    public final ShareChannel scene;

    public final IJSFunctionCallback callback;

    public final String text;

    public final boolean showResult;

    /**
     * Arguments follow the order of shareEntity: str is passed as its text argument and z as
     * showResult.
     */
    public ShareCallback(
            ShareWebpageFunction shareWebpageFunction,
            IBridgeSource iBridgeSource,
            BridgeShareWebParam.ShareEntity shareEntity,
            ShareChannel wxShareChannel,
            IJSFunctionCallback iJSFunctionCallback,
            String str,
            boolean z
    ) {
        this.dispatcher = shareWebpageFunction;
        this.source = iBridgeSource;
        this.shareEntity = shareEntity;
        this.scene = wxShareChannel;
        this.callback = iJSFunctionCallback;
        this.text = str;
        this.showResult = z;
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

    /**
     * The grant details are not inspected; the share starts with the values captured at
     * construction.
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
