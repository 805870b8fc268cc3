/*
 * Exercises the shareWebpage and shareToApp bridge actions on a page opened by SharePage, checking
 * both the callback script the bridge evaluates and the activities it starts. install() registers
 * bare packages with Robolectric's package manager so installed-app checks pass. weChatAnswers
 * feeds a WeChat response to WXEntryActivity, after which the pending share's callback appears.
 * page.call sends an action under a fresh key and returns its answer. page.invoke is used instead
 * where the test picks the key and checks a started intent before the answer. QQ and QZone also
 * need an app id, which the tests set directly on ShareAppIds.
 */
package com.bratetia.module.share;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bratetia.dgxqb.wxapi.WXEntryActivity;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lib.common.share.api.ShareAppIds;
import app.lib.common.share.api.ShareChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * shareWebpage and shareToApp through the page's bridge: to WeChat by the WeChat OpenSDK (under
 * Robolectric it hands WeChat an explicit intent once com.tencent.mm is installed), to QQ and QZone
 * by their handlers over the SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    /**
     * A PackageInfo holding only the package name is enough for the installed checks here.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat answers the share: the response reaches the app's WeChat entry activity. */
    private static void weChatAnswers(int errCode) {
        // Only errCode is set; the activity is created and onResp is called on it directly.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void shareWebpageToWeChatSessionGoesToWeChatAndAnswersWithItsResult() {
        SharePage page = SharePage.open();
        Application app = RuntimeEnvironment.getApplication();
        String call = "{\"scene\":\"WXSession\",\"data\":{\"title\":\"Title\",\"desc\":\"Desc\"}}";

        // Before WeChat is installed, the call is answered at once with res "0" and errCode 20000.
        assertTrue(page.call("shareWebpage", call).contains("{\"res\":\"0\",\"data\":{\"msg\":\"APP未安装\",\"errCode\":20000}}"));

        install("com.tencent.mm");
        // A fixed key lets the answer be matched after WeChat replies, not at call time.
        page.invoke("{\"action\":\"shareWebpage\",\"param\":" + call + ",\"callbackKey\":\"cbk_wx\"}");
        // The OpenSDK sends an explicit intent to com.tencent.mm and puts the message in its
        // extras under the SDK's keys.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        Bundle message = sent.getExtras();
        // the page's url fills the missing one; session scene
        assertEquals(SharePage.PAGE, message.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("Title", message.getString("_wxobject_title"));
        assertEquals("Desc", message.getString("_wxobject_description"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, message.getInt("_wxapi_sendmessagetowx_req_scene"));
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // ERR_OK is answered with res "1".
        assertTrue(page.lastScriptWith("cbk_wx").contains("{\"res\":\"1\""));

        // WXTimeline selects the timeline scene, and a user cancel comes back as errCode 10009.
        page.invoke("{\"action\":\"shareWebpage\",\"param\":{\"scene\":\"WXTimeline\",\"data\":{\"url\":\"https://m.example.com/b\"}},\"callbackKey\":\"cbk_cancel\"}");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shadowOf(app).getNextStartedActivity().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(page.lastScriptWith("cbk_cancel").contains("\"errCode\":10009"));
    }

    @Test
    public void shareWebpageTakesMissingTitleAndDescriptionFromTheShareConfig() {
        SharePage page = SharePage.open();
        BridgeShareConfigBean config = new BridgeShareConfigBean();
        config.shareTitle = "Config title";
        config.shareDesc = "Config desc";
        // Read by the ShareConfigService that SharePage.open registers. The data here is empty, so
        // both title and description must come from it. The reset at the end is skipped if an
        // assertion fails first.
        SharePage.ShareConfigService.share = config;
        install("com.tencent.mm");

        page.invoke("{\"action\":\"shareWebpage\",\"param\":{\"scene\":\"WXSession\",\"data\":{}},\"callbackKey\":\"cbk_cfg\"}");
        SharePage.idle();
        Bundle message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras();
        assertEquals("Config title", message.getString("_wxobject_title"));
        assertEquals("Config desc", message.getString("_wxobject_description"));
        SharePage.ShareConfigService.share = null;
    }

    @Test
    public void unsupportedScenesTargetsAndMissingDataAreRefused() {
        SharePage page = SharePage.open();

        // An unknown scene gives 10004 naming it, and a missing scene gives 10002.
        assertTrue(page.call("shareWebpage", "{\"scene\":\"Weibo\",\"data\":{\"title\":\"T\"}}")
                .contains("{\"msg\":\"不支持该平台:Weibo\",\"errCode\":10004}"));
        assertTrue(page.call("shareWebpage", "{\"data\":{\"title\":\"T\"}}").contains("\"errCode\":10002"));
        // shareToApp refuses an unknown target with 10005 naming target and scene, and missing
        // data with 10002; dingtalk maps to DT_SESSION but is still refused with 10005.
        assertTrue(page.call("shareToApp", "{\"target\":\"weibo\",\"scene\":1}")
                .contains("{\"msg\":\"不支持该平台,target:weibo, scene:1\",\"errCode\":10005}"));
        assertTrue(page.call("shareToApp", "{\"target\":\"wechat\",\"type\":\"text\"}").contains("\"errCode\":10002"));
        // no handler shares to DingTalk
        assertTrue(page.call("shareToApp", "{\"target\":\"dingtalk\",\"type\":\"text\",\"data\":{\"text\":\"hi\"}}")
                .contains("{\"msg\":\"不支持该平台:DT_SESSION\",\"errCode\":10005}"));
    }

    @Test
    public void shareToQQNeedsTheAppIdAndThenTheQQApp() {
        SharePage page = SharePage.open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String call = "{\"target\":\"qq\",\"scene\":0,\"type\":\"webpage\",\"data\":{\"webpageUrl\":\"https://m.example.com/a\",\"title\":\"T\"}}";

        // the app's QQ app id is the empty placeholder: no SDK instance
        assertTrue(page.call("shareToApp", call).contains("{\"msg\":\"tencent 为空\",\"errCode\":10005}"));

        ((ShareAppIds.AppIdConfig) ShareAppIds.getConfig(ShareChannel.QQ)).appId = "1101";
        // Once an app id is set, the next check is whether QQ is installed: 20000.
        assertTrue(page.call("shareToApp", call).contains("{\"msg\":\"APP未安装\",\"errCode\":20000}"));

        // QQ refuses plain text
        install("com.tencent.mobileqq");
        // Plain text to QQ is refused with 10005.
        assertTrue(page.call("shareToApp", "{\"target\":\"qq\",\"scene\":0,\"type\":\"text\",\"data\":{\"text\":\"hi\"}}")
                .contains("\"errCode\":10005"));
        // a web page goes to QQ's share link
        page.invoke("{\"action\":\"shareToApp\",\"param\":" + call + ",\"callbackKey\":\"cbk_qq\"}");
        SharePage.idle();
        // The web page share is started for a result from the page's activity, with QQ's package
        // and a to_fri mqqapi link.
        Intent toQQ = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertTrue(toQQ.getDataString(), toQQ.getDataString().startsWith("mqqapi://share/to_fri?"));
        // No answer for cbk_qq is evaluated within the 5 s wait after starting QQ.
        assertNull(page.lastScriptWith("cbk_qq"));
    }

    @Test
    public void shareWebpageToQZoneAnswersAsAQQShareAndGoesToQZoneWithQQ() {
        SharePage page = SharePage.open();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ((ShareAppIds.AppIdConfig) ShareAppIds.getConfig(ShareChannel.QZONE)).appId = "1101";
        String call = "{\"scene\":\"QZone\",\"data\":{\"url\":\"https://m.example.com/a\",\"title\":\"T\"}}";

        // A QZone scene is answered like a QQ share: QQ is missing, so 20000.
        assertTrue(page.call("shareWebpage", call).contains("{\"msg\":\"APP未安装\",\"errCode\":20000}"));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Besides the package, QQ gets a version name and an activity that resolves mqqapi VIEW
        // intents, which this QZone share needs before it starts.
        qq.versionName = "8.9.0";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ComponentName share = new ComponentName(qq.packageName, "QzoneShare");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("mqqapi");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        page.invoke("{\"action\":\"shareWebpage\",\"param\":" + call + ",\"callbackKey\":\"cbk_qz\"}");
        SharePage.idle();
        String link = shadowOf(page.activity).getNextStartedActivityForResult().intent.getDataString();
        // The link goes to to_qzone and carries the configured app id as share_id.
        assertTrue(link, link.startsWith("mqqapi://share/to_qzone?") && link.contains("&share_id=1101"));
    }
}
