/*
 * Runs a walkthrough of the camera-platform client against a local CameraPlatformServer, printing
 * each answer rather than asserting it. The API singleton is initialised with the server's host
 * and port and a token-error callback. A fixed sequence of calls follows, starting with a login
 * using the wrong password and then the right one. After the login, the authentication mode
 * changes to MODE_THREE. Every call goes through call(), which pumps the main looper until the
 * listener is answered, so the steps run strictly in order. That lets the preset id from the add
 * be used by the delete.
 */
package com.belvilor.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.authentication.HttpAuthenticationType;
import com.belvilor.http.authentication.HttpConfig;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.Loginout.UserLoginOutApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.http.protocol.preset.PresetAddRequest;
import com.belvilor.http.protocol.preset.PresetAddResponse;
import com.belvilor.http.protocol.preset.PresetDeleteRequest;
import com.belvilor.http.protocol.preset.PresetQueryRequest;
import com.belvilor.http.protocol.preset.PresetQueryResponse;
import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.stubs.CameraPlatformServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Consumer;

/**
 * A caller's use of the camera-platform client (README), run against the stand-in server on
 * 127.0.0.1: login (once with a wrong password), live and talk URLs of two cameras, a preset added,
 * listed and deleted, the device tree, a token refresh and the logout, each answer printed.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPlatformExample {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Singleton, so settings from init, updateUserAuth and updateConfig carry over to every later
     * call.
     */
    private final BelvilorApi api = BelvilorApi.getInstance();

    /** A listener printing its answer. */
    abstract static class Printed<T> implements e.h.a.i.a<T> {
        final String name;
        /**
         * Stays null when the call fails.
         */
        T result;
        /**
         * Set on both success and failure, so call() ends either way.
         */
        boolean answered;

        Printed(String name) {
            this.name = name;
        }

        @Override
        public void onSucceed(T result) {
            this.result = result;
            answered = true;
            System.out.println("[camera] " + name + ": " + GSON.toJson(result));
        }

        @Override
        public void onFail(Exception e) {
            answered = true;
            System.out.println("[camera] " + name + " failed: " + e);
        }
    }

    /** Sends a call and runs the main looper until its answer came. */
    private static <T> T call(Printed<T> answer, Consumer<Printed<T>> send) throws InterruptedException {
        send.accept(answer);
        // No round limit: the loop ends only once onSucceed or onFail has run.
        while (!answer.answered) {
            // idleFor advances the looper clock by 10 ms, so delayed posts also run, while the
            // sleep gives the network thread time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // null after a failure, which callers that ignore the value can tolerate.
        return answer.result;
    }

    @Test
    public void run() throws Exception {
        // Port 0 is passed, and host() and port() report the actual address.
        CameraPlatformServer server = CameraPlatformServer.start(0);
        try {
            // A set-up test activity serves as the LifecycleOwner passed to every call.
            LifecycleOwner owner = Robolectric.buildActivity(BridgeTestPage.TestActivity.class).setup().get();
            api.init(RuntimeEnvironment.getApplication(), server.host(), server.port(),
                    code -> System.out.println("[camera] token error " + code));
            System.out.println("[camera] platform " + server.host() + ":" + server.port());

            api.updateUserAuth("operator", "wrong");
            // The failed login only prints its error, and its null result is discarded.
            call(new Printed<UserLogin>("login (wrong password)") { }, answer -> api.userLogin(owner, new UserLoginApi(), answer));
            api.updateUserAuth("operator", "op-pass-1");
            call(new Printed<UserLogin>("login") { }, answer -> api.userLogin(owner, new UserLoginApi(), answer));
            // Switched only after the successful login, so later calls use the mode that relies on
            // the login's tokens.
            api.updateConfig(new HttpConfig.Builder().httpAuthentication(HttpAuthenticationType.MODE_THREE).build());

            for (String cameraId : new String[]{"cam-1", "cam-2"}) {
                // The enhanced-for variable is effectively final in each round, so the lambdas may
                // capture cameraId. The 1 is passed as the third argument.
                call(new Printed<LiveBean>("live " + cameraId) { }, answer -> api.getLiveUrl(owner, cameraId, 1, answer));
                call(new Printed<LiveBean>("talk " + cameraId) { }, answer -> api.getAudioTalkUrl(owner, cameraId, answer));
            }

            // The response is kept because its preset id is needed for the delete below.
            PresetAddResponse added = call(new Printed<PresetAddResponse>("preset add") { },
                    answer -> api.presetAdd(owner, new PresetAddRequest().setCameraId("cam-1").setPresetName("gate"), answer));
            call(new Printed<PresetQueryResponse>("preset list") { },
                    answer -> api.presetQuery(owner, new PresetQueryRequest().setCameraId("cam-1"), answer));
            call(new Printed<BaseBean>("preset delete") { }, answer -> api.presetDelete(owner,
                    new PresetDeleteRequest().setCameraId("cam-1").setPresetId(added.getPresetId()), answer));

            call(new Printed<DeviceTree>("device tree") { }, answer -> api.getDeviceTree(owner, "0", null, answer));
            call(new Printed<RefreshTokenResponse>("refresh token") { },
                    answer -> api.refreshToken(owner, new RefreshTokenApi(), answer));
            call(new Printed<BaseBean>("logout") { }, answer -> api.userLoginOut(owner, new UserLoginOutApi(), answer));
        } finally {
            // Stops the server even when a call throws.
            server.stop();
        }
    }
}
