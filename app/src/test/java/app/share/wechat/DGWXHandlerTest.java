/*
 * Checks the WeChat share handler taken from the shared registry. setUp gives both WeChat channels
 * an app id and points ScanUtils at the application; each test then calls onCreate with one
 * channel's config and share with a task host holding a single media item. A share that goes
 * through starts an activity, and the test rebuilds the SDK request from that intent's extras to
 * check scene, transaction and message. Results are fed back as SDK responses through the
 * handler's event handler. Every listener callback is appended to events, so the order is checked
 * as one string.
 */
package app.share.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bratetia.library.share.wechat.DGWXHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.lib.common.share.api.ShareAppIds;
import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareRegistry;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.media.FileMedia;
import app.lib.common.share.api.media.MiniProgramMedia;
import app.lib.common.share.api.media.ShareMedia;
import app.lib.common.share.api.media.WebpageMedia;
import app.lib.common.share.api.task.ShareTaskHost;
import app.scan.ui.ScanUtils;

/**
 * The WeChat SDK hands a request to WeChat as an activity start; Robolectric keeps the intent, and
 * the SDK's own Req(Bundle) reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class DGWXHandlerTest {
    /**
     * One entry per listener callback, such as "cancel WX_TIME_LINE" or "error WX_TIME_LINE
     * NotInstall".
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private DGWXHandler handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ScanUtils.context = app;
        for (ShareChannel channel : new ShareChannel[]{ShareChannel.WX_SESSION, ShareChannel.WX_TIME_LINE}) {
            // This changes the shared config objects that getConfig returns later, so the handler
            // sees an app id in every test.
            ShareAppIds.appConfigs.get(channel).appId = "wx_test_id";
        }
        // The same handler instance is used with the session config in wordFileKeepsItsName.
        handler = (DGWXHandler) ShareRegistry.RegistryHolder.instance.getHandler(ShareChannel.WX_TIME_LINE);
    }

    /**
     * Registers WeChat's package with the shadow package manager. Without it the share is refused
     * with NotInstall, as the last test shows.
     */
    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    private ShareTaskHost host(ShareMedia media) {
        ShareTaskHost host = new ShareTaskHost();
        host.media = media;
        return host;
    }

    /**
     * Turns each callback into "kind channel", with the result's error code added for errors.
     */
    private final ShareParams listener = new ShareParams() {
        @Override
        public void onStart(ShareChannel channel) {
            events.add("start " + channel);
        }

        @Override
        public void onSuccess(ShareChannel channel) {
            events.add("success " + channel);
        }

        @Override
        public void onCancel(ShareChannel channel) {
            events.add("cancel " + channel);
        }

        @Override
        public void onError(ShareChannel channel, ShareResult result) {
            events.add("error " + channel + " " + result.getErrorCode());
        }
    };

    @Test
    public void webPageGoesToTheTimelineAndTheResultToTheListener() {
        installWeChat();
        handler.onCreate(app, ShareAppIds.getConfig(ShareChannel.WX_TIME_LINE));
        WebpageMedia page = new WebpageMedia("https://example.com/p");
        page.title = "T";
        page.description = "D";
        // true means the request was handed to WeChat; the started intent below is that request.
        assertTrue(handler.share(host(page), listener));

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        // The scene follows the timeline config that onCreate was given.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("web"));
        assertEquals("T", req.message.title);
        assertEquals("D", req.message.description);
        // No thumbnail was set on the media, so none is sent.
        assertNull(req.message.thumbData);
        assertEquals("https://example.com/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // One response object is sent twice: a cancel and then a success, each reported with the
        // channel.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        handler.getWXEventHandler().onResp(resp);
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        handler.getWXEventHandler().onResp(resp);
        assertEquals("[cancel WX_TIME_LINE, success WX_TIME_LINE]", events.toString());
    }

    @Test
    public void wordFileKeepsItsName() throws Exception {
        installWeChat();
        handler.onCreate(app, ShareAppIds.getConfig(ShareChannel.WX_SESSION));
        // A few bytes are written so the file exists with content before it is shared.
        File word = new File(app.getCacheDir(), "word.docx");
        try (FileOutputStream out = new FileOutputStream(word)) {
            out.write(new byte[]{0x50, 0x4b, 3, 4, 0x14, 0, 6, 0, 8, 0, 0, 0, 0x21, 0});
        }
        FileMedia media = new FileMedia(word.getPath());
        // The message title is taken from this name.
        media.name = "word.docx";
        assertTrue(handler.share(host(media), listener));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("word.docx", new SendMessageToWX.Req(sent.getExtras()).message.title);
    }

    @Test
    public void refusedSharesReportToTheListenerAndSendNothing() {
        handler.onCreate(app, ShareAppIds.getConfig(ShareChannel.WX_TIME_LINE));
        // WeChat is not installed yet, so the share fails with NotInstall and sends nothing.
        assertFalse(handler.share(host(new WebpageMedia("https://example.com/p")), listener));

        installWeChat();
        // a mini program goes only to a chat
        assertFalse(handler.share(host(new MiniProgramMedia("https://example.com/m")), listener));
        // Idling lets any posted start or callback run before checking that nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[error WX_TIME_LINE NotInstall, error WX_TIME_LINE ShareDataTypeIllegal]", events.toString());
    }
}
