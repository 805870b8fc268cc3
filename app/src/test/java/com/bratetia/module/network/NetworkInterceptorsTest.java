/*
 * Drives the app and bridge OkHttp clients from DGOkHttpManager against a fresh MockWebServer for
 * each test. Requests go through call(), which can attach a JSONObject as the request tag. The
 * tests use the tag keys need_header, need_jwt, readTimeout and timeout to change how a single
 * request is handled. Two pieces of state outlive a test and are reset around each one:
 * DGJwtHelper.TIME_OFFSET before it, and the manager's cookies after it.
 */
package com.bratetia.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's OkHttp clients against a local server: headers, JWT, clock retry, timeouts, cookies.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkInterceptorsTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        // The clock test moves TIME_OFFSET by about 3600; left unchanged, JWT iat checks in later
        // tests would be off by an hour.
        DGJwtHelper.TIME_OFFSET = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The cookie store belongs to the singleton manager, so a stored sid cookie would
        // otherwise be sent in later tests.
        DGOkHttpManager.INSTANCE.removeAllCookie();
    }

    /**
     * A tag is attached only when one is given; null gives the client's default handling.
     */
    private Response call(OkHttpClient client, String path, JSONObject tag) throws Exception {
        Request.Builder builder = new Request.Builder().url(server.url(path));
        if (tag != null) {
            builder.tag(tag);
        }
        return client.newCall(builder.build()).execute();
    }

    /**
     * parseClaimsJws checks the signature with the app secret and throws when it does not match,
     * so this proves the token is signed. It returns iat in seconds, the Date's milliseconds
     * divided by 1000.
     */
    private static long issuedAt(String jwt) {
        Claims claims = Jwts.parser()
                .setSigningKey(DGJwtHelper.getJwtSecret().getBytes(StandardCharsets.UTF_8))
                .parseClaimsJws(jwt).getBody();
        return claims.getIssuedAt().getTime() / 1000;
    }

    @Test
    public void commonHeadersAndSignedJwtUnlessTheTagSaysNo() throws Exception {
        OkHttpClient client = DGOkHttpManager.INSTANCE.appOkHttpClient();
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        call(client, "/a", null).close();
        call(client, "/b", new JSONObject().put("need_header", false).put("need_jwt", false)).close();

        RecordedRequest withHeaders = server.takeRequest();
        assertEquals("com.bratetia.dgxqb", withHeaders.getHeader("DG-App-Id"));
        assertNotNull(withHeaders.getHeader("DG-DeviceID"));
        String timestamp = withHeaders.getHeader("DG-App-Timestamp");
        // The request id is the timestamp header followed by a dash and 12 lowercase hex digits,
        // e.g. "123-0123456789ab".
        assertTrue(withHeaders.getHeader("X-Request-ID").matches(timestamp + "-[0-9a-f]{12}"));
        assertEquals(DGJwtHelper.getJwtKey(), withHeaders.getHeader("dg-app-key"));
        long now = System.currentTimeMillis() / 1000;
        // With TIME_OFFSET at 0, the token's iat must be within 2 s of the local clock.
        assertTrue(Math.abs(issuedAt(withHeaders.getHeader("dg-app-auth")) - now) <= 2);

        RecordedRequest bare = server.takeRequest();
        // With both tag flags false, neither the common headers nor the key and JWT headers are
        // added.
        assertNull(bare.getHeader("DG-App-Id"));
        assertNull(bare.getHeader("dg-app-key"));
        assertNull(bare.getHeader("dg-app-auth"));
    }

    @Test
    public void errcode52004RetriesOnceWithTheServerClock() throws Exception {
        // The server claims to be an hour ahead, and the 52004 body carries its clock as
        // timestamp.
        long serverTime = System.currentTimeMillis() / 1000 + 3600;
        String clockError = "{\"errcode\":52004,\"timestamp\":" + serverTime + "}";
        server.enqueue(new MockResponse().setBody(clockError));
        server.enqueue(new MockResponse().setBody("{\"errcode\":0}"));
        // The caller sees only the retried response, although the server received two requests.
        try (Response response = call(DGOkHttpManager.INSTANCE.appOkHttpClient(), "/clock", null)) {
            assertEquals("{\"errcode\":0}", response.body().string());
        }
        assertEquals(2, server.getRequestCount());
        server.takeRequest();
        RecordedRequest retry = server.takeRequest();
        // The retry carries exactly one auth header, replaced rather than appended, signed with
        // the server's time.
        assertEquals(1, retry.getHeaders().values("dg-app-auth").size());
        assertTrue(Math.abs(issuedAt(retry.getHeader("dg-app-auth")) - serverTime) <= 2);
        // The offset learned from the server is kept, allowing 30 s of drift during the test.
        assertTrue(Math.abs(DGJwtHelper.TIME_OFFSET - 3600) <= 30);

        // a second 52004 on the retry is handed back as it is
        server.enqueue(new MockResponse().setBody(clockError));
        server.enqueue(new MockResponse().setBody(clockError));
        try (Response response = call(DGOkHttpManager.INSTANCE.appOkHttpClient(), "/clock2", null)) {
            assertEquals(clockError, response.body().string());
        }
        // 2 earlier + 2 now = 4, so a second 52004 triggers no further retry.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void timeoutTagShortensTheRead() throws Exception {
        // The body arrives 2 s late; a readTimeout tag of 1 must make the call fail with
        // SocketTimeoutException first.
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(2, TimeUnit.SECONDS));
        try {
            call(DGOkHttpManager.INSTANCE.bridgeOkHttpClient(), "/slow", new JSONObject().put("readTimeout", 1)).close();
            fail("read should time out after 1 s");
        } catch (SocketTimeoutException expected) {
        }
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(2, TimeUnit.SECONDS));
        // A timeout tag of 5 outlasts the 2 s delay, so the body is read.
        try (Response response = call(DGOkHttpManager.INSTANCE.bridgeOkHttpClient(), "/slow", new JSONObject().put("timeout", 5))) {
            assertEquals("late", response.body().string());
        }
    }

    @Test
    public void cookiesAreKeptSentAndRemoved() throws Exception {
        OkHttpClient client = DGOkHttpManager.INSTANCE.bridgeOkHttpClient();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc; Path=/").setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        call(client, "/login", null).close();
        // The Set-Cookie from /login lands in the manager's java.net cookie store.
        assertEquals("abc", DGOkHttpManager.INSTANCE.getJavaNetCookieStore().getCookies().get(0).getValue());
        call(client, "/user", null).close();
        assertTrue(DGOkHttpManager.INSTANCE.removeAllCookie());
        call(client, "/user", null).close();

        // Requests are taken in order: /login went without a cookie, the first /user sent sid=abc,
        // and after removeAllCookie returned true, the last had no Cookie header at all.
        assertNull(server.takeRequest().getHeader("Cookie"));
        assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"));
        assertFalse(server.takeRequest().getHeaders().names().contains("Cookie"));
    }
}
