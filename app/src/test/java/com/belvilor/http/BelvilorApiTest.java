/*
 * Tests BelvilorApi against a CameraPlatformServer started once per class. Before each test, the
 * singleton is re-initialised with the server's address, a new activity as lifecycle owner and a
 * fixed client nonce. Each call answers into an Answer, and await() pumps the main looper until
 * the result or the error is set. The tests check credential authentication, preset add, query and
 * delete, and error codes carried by ApiException. They also check that the access token stored in
 * HttpStringUtil follows login, refresh and server-side expiry.
 */
package com.belvilor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.authentication.HttpAuthenticationType;
import com.belvilor.http.authentication.HttpConfig;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.http.protocol.preset.PresetAddRequest;
import com.belvilor.http.protocol.preset.PresetAddResponse;
import com.belvilor.http.protocol.preset.PresetDeleteRequest;
import com.belvilor.http.protocol.preset.PresetQueryRequest;
import com.belvilor.http.protocol.preset.PresetQueryResponse;
import com.belvilor.http.util.HttpStringUtil;
import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.stubs.CameraPlatformServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.net.http.error.ApiException;

/**
 * BelvilorApi against the camera platform stand-in: digest and bearer authentication and a few
 * of its calls.
 */
@RunWith(RobolectricTestRunner.class)
public class BelvilorApiTest {

    private static CameraPlatformServer server;
    /**
     * One singleton shared by all tests, so each test sets the credentials or mode it needs.
     */
    private final BelvilorApi api = BelvilorApi.getInstance();
    private LifecycleOwner owner;

    /** A listener keeping its answer. */
    abstract static class Answer<T> implements e.h.a.i.a<T> {
        /**
         * At most one of result and error is expected to be set. await stops as soon as either is.
         */
        T result;
        Exception error;

        @Override
        public void onSucceed(T result) {
            this.result = result;
        }

        @Override
        public void onFail(Exception e) {
            this.error = e;
        }

        /** Runs the main looper (and its clock) until the answer came. */
        Answer<T> await() throws InterruptedException {
            // Up to 1000 rounds, each advancing looper time by 10 ms and sleeping 5 ms. A success
            // delivering null counts as no answer.
            for (int i = 0; i < 1000 && result == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(5);
            }
            // Fails with "no answer" instead of letting a silent call pass.
            assertTrue("no answer", result != null || error != null);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = CameraPlatformServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void init() {
        owner = Robolectric.buildActivity(BridgeTestPage.TestActivity.class).setup().get();
        api.init(RuntimeEnvironment.getApplication(), server.host(), server.port());
        // Set right after init in every test.
        api.setClientNonce("nonce-1");
    }

    private String liveUrl(String cameraId) throws Exception {
        Answer<LiveBean> live = new Answer<LiveBean>() { };
        api.getLiveUrl(owner, cameraId, 1, live);
        live.await();
        // Rethrowing keeps the ApiException and its code visible to the test.
        if (live.error != null) {
            throw live.error;
        }
        return live.result.getUrl();
    }

    @Test
    public void digestAuthenticatesCallsAndPresetsAreKept() throws Exception {
        api.updateUserAuth("operator", "op-pass-1");
        // The URL is built from the server's host and the camera id, with streamType=1 coming from
        // the 1 passed in liveUrl.
        assertEquals("rtsp://" + server.host() + "/live/cam-7?streamType=1", liveUrl("cam-7"));

        Answer<PresetAddResponse> added = new Answer<PresetAddResponse>() { };
        api.presetAdd(owner, new PresetAddRequest().setCameraId("cam-7").setPresetName("gate"), added);
        // await returns the same Answer, so the result can be read in one chain.
        String presetId = added.await().result.getPresetId();
        Answer<PresetQueryResponse> query = new Answer<PresetQueryResponse>() { };
        api.presetQuery(owner, new PresetQueryRequest().setCameraId("cam-7"), query);
        // The added preset is the first entry in the camera's list, under its given name.
        assertEquals("gate", query.await().result.getPresetList().get(0).getPresetName());

        Answer<BaseBean> deleted = new Answer<BaseBean>() { };
        api.presetDelete(owner, new PresetDeleteRequest().setCameraId("cam-7").setPresetId(presetId), deleted);
        assertTrue(deleted.await().result.isSuccess());
        Answer<BaseBean> again = new Answer<BaseBean>() { };
        // Deleting the same id again returns 404, which shows the first delete really removed it.
        api.presetDelete(owner, new PresetDeleteRequest().setCameraId("cam-7").setPresetId(presetId), again);
        assertEquals(404, ((ApiException) again.await().error).getCode());
    }

    @Test
    public void wrongPasswordFailsTheChallenge() throws Exception {
        api.updateUserAuth("operator", "wrong");
        Answer<LiveBean> live = new Answer<LiveBean>() { };
        api.getLiveUrl(owner, "cam-7", 1, live);
        // A wrong password fails the challenge with 401 as the ApiException code.
        assertEquals(401, ((ApiException) live.await().error).getCode());
    }

    @Test
    public void bearerTokensFromTheLoginAreRefreshed() throws Exception {
        api.updateUserAuth("viewer", "view-pass-2");
        Answer<UserLogin> login = new Answer<UserLogin>() { };
        api.userLogin(owner, new UserLoginApi(), login);
        assertNotNull(login.await().result.getRefreshToken());
        // The login's access token is kept in HttpStringUtil for later calls.
        assertEquals(login.result.getAccessToken(), HttpStringUtil.getAccessToken());

        // From here on, calls authenticate with the stored token rather than the user credentials.
        api.updateConfig(new HttpConfig.Builder().httpAuthentication(HttpAuthenticationType.MODE_THREE).build());
        assertTrue(liveUrl("cam-9").endsWith("/live/cam-9?streamType=1"));

        // With the access token expired, the next call still succeeds. The stored token changes,
        // showing the client refreshed it and retried.
        server.expireAccessTokens();
        assertTrue(liveUrl("cam-9").endsWith("/live/cam-9?streamType=1"));
        assertNotEquals(login.result.getAccessToken(), HttpStringUtil.getAccessToken());
    }

    @Test
    public void refreshTokenKeepsTheNewAccessToken() throws Exception {
        api.updateUserAuth("viewer", "view-pass-2");
        Answer<UserLogin> login = new Answer<UserLogin>() { };
        api.userLogin(owner, new UserLoginApi(), login);
        login.await();
        api.updateConfig(new HttpConfig.Builder().httpAuthentication(HttpAuthenticationType.MODE_THREE).build());
        Answer<RefreshTokenResponse> refreshed = new Answer<RefreshTokenResponse>() { };
        api.refreshToken(owner, new RefreshTokenApi(), refreshed);
        // The stored token becomes the refresh response's token, replacing the one from the login.
        assertEquals(refreshed.await().result.getAccessToken(), HttpStringUtil.getAccessToken());
        assertNotEquals(login.result.getAccessToken(), HttpStringUtil.getAccessToken());
    }

    @Test
    public void theTokenErrorListenerIsToldWhenTheSessionCannotBeRefreshed() throws Exception {
        List<String> tokenErrors = new ArrayList<>();
        // Re-initialising replaces the @Before setup with one that collects token-error codes as
        // strings.
        api.init(RuntimeEnvironment.getApplication(), server.host(), server.port(), tokenErrors::add);
        api.updateConfig(new HttpConfig.Builder().httpAuthentication(HttpAuthenticationType.MODE_THREE).build());
        server.expireAccessTokens();
        // With both tokens expired, the refresh cannot succeed. Code 100003 reaches both the
        // call's onFail and the listener, once.
        server.expireRefreshTokens();
        Answer<LiveBean> live = new Answer<LiveBean>() { };
        api.getLiveUrl(owner, "cam-9", 1, live);
        assertEquals(100003, ((ApiException) live.await().error).getCode());
        assertEquals(List.of("100003"), tokenErrors);
    }

    @Test
    public void theDeviceTreeIsServed() throws Exception {
        api.updateUserAuth("operator", "op-pass-1");
        Answer<DeviceTree> tree = new Answer<DeviceTree>() { };
        api.getDeviceTree(owner, "0", null, tree);
        assertTrue(tree.await().result.isSuccess());
    }
}
