/*
 * Tests the WeChat entry activity with the router started. A ShowMessageFromWX request whose
 * messageExt carries an openUrl is routed instead of started as an activity, and a mini-program
 * response is handed to WeChatShareHandler. A test module registers Recorder as a global
 * interceptor: it stores each routed request in routed and ends the route with an error, so no
 * activity starts. Both tests expect the activity to finish.
 */
package com.bratetia.dgxqb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.DGRouterRegistry;
import com.bratetia.library.router.annotation.GlobalInterceptorAnno;
import com.bratetia.library.router.impl.RouterInterceptor;
import com.bratetia.library.router.impl.RouterRequest;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.lib.common.share.api.ShareAppIds;
import app.lib.common.share.api.ShareChannel;
import app.share.wechat.MiniProgramCallback;
import app.share.wechat.WeChatShareHandler;

/**
 * With the router up (privacy agreed), WeChat's "open this in the app" request is routed; the
 * test interceptor runs after the app's scheme interceptor and ends the route.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Static so the Recorder the router creates from its class name can add to it; nothing clears
     * it.
     */
    static final List<RouterRequest> routed = new ArrayList<>();

    static {
        // Runs at class load, so the module is registered before initRouter is called.
        DGRouterRegistry.MODULES.add(new DGRouterRegistry.Module("wx-test", Recorder.class.getName()));
    }

    static WXEntryActivity open() {
        // The router is started before the activity exists, unlike in WXEntryColdStartTest.
        FrameworkFacade.INSTANCE.initRouter();
        return Robolectric.buildActivity(WXEntryActivity.class).create().get();
    }

    @Test
    public void openUrlFromWeChatGoesToTheRouter() {
        WXEntryActivity activity = open();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // landing_url is percent-encoded, and the routed bundle is expected to hold it decoded
        // under open_url.
        req.message.messageExt = "{\"openUrl\": \"dgxqb://open?landing_url=https%3A%2F%2Fexample.com%2Fa\"}";
        activity.onReq(req);

        assertEquals(1, routed.size());
        RouterRequest request = routed.get(0);
        // The app-scheme link reaches Recorder already rewritten to the bridge host and the
        // web-view fragment path.
        assertEquals("bridge", request.uri.getHost());
        assertEquals("fragment_web_view", request.uri.getPath().substring(1));
        assertEquals("https://example.com/a", request.bundle.getString("open_url"));
        // Recorder ended the route, so no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramResultReachesWeChatShareHandler() {
        WXEntryActivity activity = open();
        List<Bundle> results = new ArrayList<>();
        // The callback is set on the handler's singleton before the response arrives.
        WeChatShareHandler.Holder.INSTANCE.callback = new MiniProgramCallback() {
            @Override
            public void onResult(Bundle result) {
                results.add(result);
            }
        };
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        resp.extMsg = "{\"a\":1}";
        activity.onResp(resp);

        // The handler keeps the result bundle and passes the same instance to the callback.
        Bundle result = WeChatShareHandler.getInstance().result;
        assertSame(result, results.get(0));
        assertEquals("{\"a\":1}", result.getString("wx_ext_data"));
        assertEquals(0, result.getInt("wx_result_code"));
        assertTrue(activity.isFinishing());
        // the share module set the WeChat app id at router init
        assertEquals("YOUR_WX_APP_ID", ShareAppIds.getConfig(ShareChannel.WX_SESSION).getAppId());
    }

    @GlobalInterceptorAnno(priority = 1)
    public static class Recorder implements RouterInterceptor {
        @Override
        public void intercept(Chain chain) {
            routed.add(chain.request());
            chain.callback().onError(new Exception("test end"));
        }
    }
}
