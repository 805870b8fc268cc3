/*
 * Runs the app Retrofit's call adapters against one MockWebServer shared by the whole class,
 * started on loopback with its /api/ URL stored under DGRetrofitClient.APP_BASE_URL_PROPERTY
 * before any test builds an API through api(). Results that come back as LiveData are read by
 * await, which observes and spins the Robolectric main looper until a value arrives. Plain Calls
 * are enqueued with a RecordingCallback whose latch marks the first callback. MockWebServer
 * answers in the order responses were queued, and the server is shared, so each test queues
 * exactly one response per request it makes.
 */
package com.bratetia.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.bratetia.module.network.biz.BizCallback;
import com.bratetia.module.network.biz.BizResource;
import com.bratetia.module.network.biz.BizResult;
import com.bratetia.module.network.retrofit.global.BodyResource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * The app Retrofit's Biz call adapter and BizCallback: errcode 0 is success, any other errcode a
 * business failure, a non-2xx status a failure with the HTTP code.
 */
@RunWith(RobolectricTestRunner.class)
public class BizAdapterTest {

    /**
     * The same GET is declared with each return type the adapters handle, so one kind of server
     * answer can be checked as a BizResource, through a BizCallback, or as a Response wrapping a
     * BodyResource; the relative "user" resolves against the base URL to /api/user.
     */
    interface UserApi {
        @GET("user")
        LiveData<BizResource<BizResult<String>>> user();

        @GET("user")
        Call<BizResult<String>> userCall();

        @GET("user")
        LiveData<Response<BodyResource<BizResult<String>>>> userResponse();
    }

    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the OS choose a free port, which server.url then reports.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        // The trailing slash matters: Retrofit resolves "user" against it, giving the /api/user
        // path the first test checks.
        System.setProperty(DGRetrofitClient.APP_BASE_URL_PROPERTY, server.url("/api/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    private static UserApi api() {
        return DGRetrofitClient.INSTANCE.appRetrofit().create(UserApi.class);
    }

    /**
     * Every emission is collected; each pass idles the main looper, where LiveData delivers, then
     * sleeps 10 ms, for at most 500 passes (about 5 s). The size check fails on a timeout (0
     * values) or when two values arrive in the same pass; the observer is never removed.
     */
    private static <T> T await(LiveData<T> liveData) throws InterruptedException {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        for (int i = 0; i < 500 && values.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, values.size());
        return values.get(0);
    }

    @Test
    public void liveDataAdapterTellsBusinessFromHttpFailure() throws Exception {
        // errcode 0 counts as business success, and the payload is reached through two getData
        // calls, BizResource then BizResult.
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"ok\",\"data\":\"alice\",\"timestamp\":1}"));
        BizResource<BizResult<String>> ok = await(api().user());
        assertTrue(ok.isBizSuccess());
        assertEquals("alice", ok.getData().getData());
        assertEquals("/api/user", server.takeRequest().getPath());

        // HTTP 200 with errcode 4001: the response succeeded but the business call did not, and
        // the errcode is kept for the caller.
        server.enqueue(new MockResponse().setBody("{\"errcode\":4001,\"errmsg\":\"denied\"}"));
        BizResource<BizResult<String>> denied = await(api().user());
        assertTrue(denied.isRespSuccess());
        assertFalse(denied.isBizSuccess());
        assertEquals(4001, denied.getData().getErrcode());

        // A 500 sets the error to an HttpException carrying the status, with isRespSuccess false.
        server.enqueue(new MockResponse().setResponseCode(500));
        BizResource<BizResult<String>> broken = await(api().user());
        assertFalse(broken.isRespSuccess());
        assertEquals(500, ((HttpException) broken.getError()).code());
    }

    @Test
    public void liveDataAdapterReportsAnEmptyBodyAsAnError() throws Exception {
        // 204 gives Retrofit no body, and the adapter reports it as an HTTP error with code 204
        // instead of a success with null data.
        server.enqueue(new MockResponse().setResponseCode(204));
        BizResource<BizResult<String>> empty = await(api().user());
        assertFalse(empty.isRespSuccess());
        assertEquals(204, ((HttpException) empty.getError()).code());
    }

    @Test
    public void liveDataResponseAdapterReportsAnHttpErrorAsAnError() throws Exception {
        // Even through the Response-typed method, an HTTP error surfaces inside body() as a failed
        // BodyResource.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        BodyResource<BizResult<String>> missing = await(api().userResponse()).body();
        assertFalse(missing.isSuccess());
        assertEquals(404, ((HttpException) missing.getError()).code());
    }

    /**
     * Records whichever callback fires and releases the one-count latch. Because the fields are
     * written before countDown, the test thread sees them once await returns.
     */
    static class RecordingCallback extends BizCallback<String> {
        final CountDownLatch done = new CountDownLatch(1);
        String data;
        int errcode;
        String errmsg;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onFailed(int errcode, String errmsg) {
            this.errcode = errcode;
            this.errmsg = errmsg;
            done.countDown();
        }
    }

    private static RecordingCallback enqueue() throws InterruptedException {
        RecordingCallback callback = new RecordingCallback();
        api().userCall().enqueue(callback);
        // Fails the test when neither callback arrives within 5 s.
        assertTrue(callback.done.await(5, TimeUnit.SECONDS));
        return callback;
    }

    @Test
    public void bizCallbackSplitsSuccessAndFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"data\":\"bob\"}"));
        assertEquals("bob", enqueue().data);

        // A nonzero errcode goes to onFailed even when data is present; data staying null shows
        // onSuccess was not called.
        server.enqueue(new MockResponse().setBody("{\"errcode\":4001,\"errmsg\":\"denied\",\"data\":\"bob\"}"));
        RecordingCallback denied = enqueue();
        assertEquals(4001, denied.errcode);
        assertEquals("denied", denied.errmsg);
        assertEquals(null, denied.data);
        // resource, inherited from BizCallback, is still filled after a business failure.
        assertNotNull(denied.resource);

        server.enqueue(new MockResponse().setResponseCode(503));
        // With no usable body, the HTTP status 503 is passed as the errcode.
        assertEquals(503, enqueue().errcode);
    }
}
