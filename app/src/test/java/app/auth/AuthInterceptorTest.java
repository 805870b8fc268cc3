/*
 * Checks the two conditions under which AuthInterceptor leaves an expired-session (4021) answer
 * untouched: the path is not getuserinfo, or no free token is kept. A mock server is started per
 * test, and the app base URL property is pointed at it. The request count then shows that no
 * refresh call was made.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import app.auth.network.AuthInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The auth interceptor's rules: only getuserinfo answers are looked at, and a 4021 answer is
 * refreshed only when a free token is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthInterceptorTest {

    /**
     * Each test instance gets its own server, so the request count only covers this test's calls.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * AuthInterceptor is the only interceptor, so any extra request the server sees comes from it.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor()).build();

    @Before
    public void start() throws Exception {
        server.start();
        // Points the app base URL at this server, so a refresh request, if one were made, would
        // reach it and be counted.
        System.setProperty("dg.app.base.url", server.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String get(String path) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(server.url(path)).build()).execute()) {
            // Returns the body as text and closes the response through try-with-resources.
            return response.body().string();
        }
    }

    @Test
    public void expiredAnswersPassUnchangedOffUserInfoOrWithoutAFreeToken() throws Exception {
        String expired = "{\"errcode\":4021,\"errmsg\":\"session expired\"}";
        // A free token is kept, but the path is not getuserinfo, so the 4021 body must come back
        // as it was sent.
        AuthSession.setFreeToken("token-1");
        server.enqueue(new MockResponse().setBody(expired));
        assertEquals(expired, get("/tif/app/other"));

        // Now the path is getuserinfo, but with no free token kept the answer again passes
        // unchanged.
        AuthSession.setFreeToken(null);
        server.enqueue(new MockResponse().setBody(expired));
        assertEquals(expired, get("/tif/app/sso/getuserinfo"));
        // no refresh was asked for either
        assertEquals(2, server.getRequestCount());
    }
}
