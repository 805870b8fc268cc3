/*
 * Receives WeChat callbacks: on creation or a new intent it fetches the WX_SESSION handler from
 * the share registry, initializes it with the application context and channel config, and passes
 * the intent to the handler's WeChat API with itself as event handler. The API then calls onReq or
 * onResp, which forward to the handler and close the activity.
 */
package app.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.lib.common.share.api.ShareAppIds;
import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareRegistry;

import com.bratetia.library.share.wechat.DGWXHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public DGWXHandler wxHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure is swallowed, and a missing or broken handler finishes the activity
        // without dispatching anything.
        try {
            // The cast throws if the registry holds a different handler type; the catch below then
            // finishes the activity.
            wxHandler = (DGWXHandler) ShareRegistry.RegistryHolder.instance.getHandler(ShareChannel.WX_SESSION);
            if (wxHandler != null) {
                wxHandler.onCreate(getApplicationContext(), ShareAppIds.getConfig(ShareChannel.WX_SESSION));
                final Intent intent = getIntent();
                wxHandler.getWXApi().handleIntent(intent, this);
            } else {
                finish();
            }
        } catch (Exception ex) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent() calls see the newest intent.
        setIntent(intent);
        try {
            wxHandler = (DGWXHandler) ShareRegistry.RegistryHolder.instance.getHandler(ShareChannel.WX_SESSION);
            // Unlike onCreate, a missing handler or a failure here leaves the activity open.
            if (wxHandler != null) {
                wxHandler.onCreate(getApplicationContext(), ShareAppIds.getConfig(ShareChannel.WX_SESSION));
                wxHandler.getWXApi().handleIntent(intent, this);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onReq(BaseReq req) {
        try {
            if (wxHandler != null) {
                wxHandler.getWXEventHandler().onReq(req);
            }
            // Skipped if the forward throws, since the exception jumps straight to the empty
            // catch.
            finish();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (wxHandler != null && resp != null) {
            try {
                wxHandler.getWXEventHandler().onResp(resp);
            } catch (Exception ex) {
            }
        }
        // Runs whether or not the forward succeeded or resp was null.
        finish();
    }
}
