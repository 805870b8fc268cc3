/*
 * Drives the login, getUserInfo and logout bridge actions through a test page against a local stub
 * SSO server, checking both the JSON replies and what AuthSession holds afterwards. The server
 * starts once per class and the network client is pointed at it through a system property. Each
 * test then opens a fresh page and initialises the router. Password login, silent token refresh,
 * sign-out after a failed refresh and the WeChat mini program login are each followed from the
 * bridge call to the reply script.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.library.livebus.LiveEventBus;
import com.bratetia.library.router.DGComponent;
import com.bratetia.library.router.DGRouterConfig;
import com.bratetia.module.network.DGRetrofitClient;
import com.bratetia.stubs.AppServer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.share.wechat.WeChatShareHandler;

/**
 * The auth bridge functions (login, getUserInfo, logout) against the stub SSO of AppServer.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthBridgeTest {

    /**
     * Shared by every test in the class; its sessions and refresh tokens are expired on demand to
     * force the refresh paths.
     */
    private static AppServer server;
    private BridgeTestPage page;

    @BeforeClass
    public static void startServer() throws Exception {
        // The base URL is read back from the running server rather than built from a fixed port.
        server = AppServer.start(0);
        // Set before any page opens so the network client sends every auth request to the stub.
        System.setProperty(DGRetrofitClient.APP_BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openPage() {
        // the page first: it sets the bridge tag the providers read once
        page = BridgeTestPage.open();
        // Runs after the page opens so module registration sees the bridge tag the page has set;
        // the test pages use the scheme "dgxqb".
        DGComponent.init(false, DGRouterConfig.with(RuntimeEnvironment.getApplication())
                .autoRegisterModule(true).defaultScheme("dgxqb").build());
    }

    /** The reply object of a __callback script. */
    private static JSONObject reply(String script) throws Exception {
        // Cuts out the JSON object that follows the first ", {" and drops the last two characters
        // of the script, which must be the text after the object's closing brace.
        return new JSONObject(script.substring(script.indexOf(", {") + 2, script.length() - 2));
    }

    private JSONObject login(String loginId, String password) throws Exception {
        // The id and password are concatenated unescaped into the JSON, so they must hold no quote
        // or backslash.
        return reply(page.call("login", "{\"loginMethod\":\"2\",\"loginId\":\"" + loginId
                + "\",\"loginPw\":\"" + password + "\"}"));
    }

    @Test
    public void loginUserInfoRefreshOnExpiryAndLogout() throws Exception {
        // A good password: res is "1", the uid comes back nested under data.userData, and
        // AuthSession now holds that uid and a free token.
        JSONObject login = login("zhangsan", "zs-pass-1");
        assertEquals(login.toString(), "1", login.getString("res"));
        assertEquals("10001", login.getJSONObject("data").getJSONObject("userData").getString("uid"));
        assertEquals("10001", AuthSession.getUserId());
        // Kept to show later that the refresh replaced it.
        String firstToken = AuthSession.getFreeToken();
        assertNotNull(firstToken);

        JSONObject info = reply(page.call("getUserInfo", "{}"));
        assertEquals("张三", info.getJSONObject("data").getJSONObject("userData").getString("name"));

        // the session expires: the interceptor refreshes it with the free token and answers
        server.expireSessions();
        // The session is now invalid on the server, yet the call still answers res "1" with the
        // same uid because the interceptor refreshed it in between.
        info = reply(page.call("getUserInfo", "{}"));
        assertEquals(info.toString(), "1", info.getString("res"));
        assertEquals("10001", info.getJSONObject("data").getJSONObject("userData").getString("uid"));
        // A different free token proves a refresh really happened.
        assertNotEquals(firstToken, AuthSession.getFreeToken());
        // the new session holds without another refresh
        String secondToken = AuthSession.getFreeToken();
        assertEquals("1", reply(page.call("getUserInfo", "{}")).getString("res"));
        // An unchanged token proves this call did not refresh again.
        assertEquals(secondToken, AuthSession.getFreeToken());

        List<Object> loggedOut = new ArrayList<>();
        // The observer is registered before logout so the event fired during logout is captured.
        LiveEventBus.get("bridge_auth_logout").observeForever(loggedOut::add);
        assertEquals("1", reply(page.call("logout",
                "{\"logoutUrl\":\"" + server.baseUrl() + "auth/rest/oauth2/authorize\"}")).getString("res"));
        // The logout event carries true, and both the user id and the free token are cleared.
        assertTrue(loggedOut.contains(true));
        assertNull(AuthSession.getUserId());
        assertNull(AuthSession.getFreeToken());

        JSONObject signedOut = reply(page.call("getUserInfo", "{}"));
        // Once signed out, getUserInfo fails, and the server's code 4023 is nested under
        // data.data.
        assertEquals(4023, signedOut.getJSONObject("data").getJSONObject("data").getInt("errcode"));
    }

    @Test
    public void expiredRefreshTokenSignsOutAndWrongPasswordFails() throws Exception {
        // A wrong password fails with the bridge code 10010 in errCode, and the server's own code
        // 4001 nested one level deeper in errcode.
        JSONObject wrong = login("lisi", "nope");
        assertNotEquals("1", wrong.getString("res"));
        assertEquals(10010, wrong.getJSONObject("data").getInt("errCode"));
        assertEquals(4001, wrong.getJSONObject("data").getJSONObject("data").getInt("errcode"));
        assertNull(AuthSession.getUserId());

        // Logging in correctly as a second user gives the refresh-failure path below a session to
        // lose.
        assertEquals("1", login("lisi", "ls-pass-2").getString("res"));
        List<Object> loggedOut = new ArrayList<>();
        LiveEventBus.get("bridge_auth_logout").observeForever(loggedOut::add);
        server.expireSessions();
        // With both the session and the refresh token expired, the refresh itself fails.
        server.expireRefreshTokens();
        JSONObject info = reply(page.call("getUserInfo", "{}"));
        assertNotEquals("1", info.getString("res"));
        // The reply carries 4022, the logout event fires with true, and the free token is dropped.
        assertEquals(4022, info.getJSONObject("data").getJSONObject("data").getInt("errcode"));
        assertTrue(loggedOut.contains(true));
        assertNull(AuthSession.getFreeToken());
    }

    @Test
    public void miniProgramLogin() throws Exception {
        // loginMethod 1 without a userName fails with 10002 before WeChat is involved.
        assertEquals(10002, reply(page.call("login", "{\"loginMethod\":\"1\"}")).getJSONObject("data").getInt("errCode"));

        // WeChat is not installed: nothing answers until the page comes back, then it is a cancel
        page.scripts.clear();
        page.disposer.bridgeInvoke("{\"action\":\"login\",\"param\":{\"loginMethod\":\"1\",\"userName\":\"gh_1\"},\"callbackKey\":\"cbk_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // No reply is sent while WeChat is missing.
        assertTrue(page.scripts.isEmpty());
        page.activityController.pause().resume();
        // Pausing and resuming the page stands for returning from the absent WeChat, and the clock
        // is moved 1100 ms so a delayed reply posted after the resume runs; the cancel carries
        // 10011, with 20003 inside.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        JSONObject cancelled = reply(page.lastScript());
        assertEquals(10011, cancelled.getJSONObject("data").getInt("errCode"));
        assertEquals(20003, cancelled.getJSONObject("data").getJSONObject("data").getInt("errCode"));

        // WeChat answers with the mini program's data: the SSO signs that WeChat user in
        page.scripts.clear();
        page.disposer.bridgeInvoke("{\"action\":\"login\",\"param\":{\"loginMethod\":\"1\",\"userName\":\"gh_1\"},\"callbackKey\":\"cbk_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        resp.extMsg = "{\"openid\":\"o-42\",\"nickName\":\"Wx\"}";
        // Feeding a successful response straight into the handler stands for WeChat returning to
        // the app; extMsg carries the mini program's openid.
        WeChatShareHandler.getInstance().onResp(resp);
        JSONObject login = reply(page.lastScript());
        assertEquals(login.toString(), "1", login.getString("res"));
        // The stub SSO signs the WeChat user in as "wx-" plus the openid, so openid o-42 gives the
        // user id wx-o-42.
        assertEquals("wx-o-42", AuthSession.getUserId());
    }
}
