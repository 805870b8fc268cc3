/*
 * Checks the request and getNetworkType bridge functions against a local MockWebServer. Request
 * params go in as JSON, the server records what was sent, and the reply's data gives the status,
 * headers and body. setUp starts the server on a free loopback port, opens the page and then
 * starts the router so the requester service exists. tearDown stops the server and clears cookies
 * from the shared HTTP client so no test sees another's cookies. Responses are queued in the order
 * the requests will be made.
 */
package com.bratetia.bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratetia.module.bridge.WebTestSupport;
import com.bratetia.module.network.DGOkHttpManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Functions of app.bridge.function.NetworkFunctions, found through the services file; request
 * goes through the BridgeRequester service the router registers (BridgeNetworkServiceImpl).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkFunctionsTest {
    private MockWebServer server;
    private BridgeTestPage page;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 picks a free port, and server.url builds URLs that use it.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        // the page first: it sets the bridge tag the registers' provider is read from
        page = BridgeTestPage.open();
        WebTestSupport.startRouter(false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // DGOkHttpManager.INSTANCE outlives each test, so cookies from one response would
        // otherwise be sent in later tests.
        DGOkHttpManager.INSTANCE.removeAllCookie();
    }

    private static JSONObject reply(String script) throws Exception {
        // Same slice as in FunctionRegisterTest, but res isn't checked, so failure replies can be
        // inspected.
        return new JSONObject(script.substring(script.indexOf(", {") + 2, script.length() - 2));
    }

    private JSONObject request(String param) throws Exception {
        JSONObject reply = reply(page.call("request", param));
        // Fails with the whole reply as its message when res isn't "1".
        assertEquals(reply.toString(), "1", reply.getString("res"));
        return reply.getJSONObject("data");
    }

    @Test
    public void requestPostsTheJsonBodyAndAnswersStatusHeadersAndBody() throws Exception {
        // The two X-Tag values are later expected joined into one header string.
        server.enqueue(new MockResponse().setResponseCode(201)
                .addHeader("X-Tag", "a").addHeader("X-Tag", "b").setBody("{\"id\":7}"));
        JSONObject data = request("{\"url\":\"" + server.url("/api/items") + "\",\"method\":\"post\","
                + "\"data\":{\"name\":\"pen\"}}");

        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("{\"name\":\"pen\"}", sent.getBody().readUtf8());
        // Object data goes out as a JSON body, with the charset added to the content type.
        assertEquals("application/json; charset=utf-8", sent.getHeader("Content-Type"));
        assertEquals(201, data.getInt("statusCode"));
        assertEquals("{\"id\":7}", data.getString("data"));
        JSONObject header = data.getJSONObject("header");
        // Repeated header values are joined with a comma and a space.
        assertEquals("a, b", header.getString("X-Tag"));
        // the app's common headers tag the request; its id comes back with the answer
        assertEquals(sent.getHeader("X-Request-ID"), header.getString("X-Request-ID"));
    }

    @Test
    public void aBase64BodyIsSentDecoded() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // With needBase64Decode set, the server is expected to receive the decoded payload rather
        // than the data-URL text.
        request("{\"url\":\"" + server.url("/upload") + "\",\"method\":\"post\",\"needBase64Decode\":true,"
                + "\"data\":\"data:application/json;base64,eyJuYW1lIjoicGVuIn0=\"}");

        assertEquals("{\"name\":\"pen\"}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void getSendsDataAsQueryFormPostsAsFormAndHttpErrorsStillAnswer() throws Exception {
        // Queued in call order: the 404 answers the GET and "ok" answers the form POST.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        server.enqueue(new MockResponse().setBody("ok"));

        // With no method the request is a GET and data becomes the query, with the space encoded
        // as %20.
        JSONObject notFound = request("{\"url\":\"" + server.url("/search") + "\",\"data\":{\"q\":\"a b\"}}");
        // The method is given in uppercase and the content-type key in lowercase. The form content
        // type makes data form-encoded, with the number sent as text.
        JSONObject posted = request("{\"url\":\"" + server.url("/form") + "\",\"method\":\"POST\","
                + "\"header\":{\"content-type\":\"application/x-www-form-urlencoded\"},\"data\":{\"k\":\"v\",\"n\":1}}");

        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("/search?q=a%20b", get.getPath());
        // An HTTP error status still succeeds at the bridge level and carries the status and body.
        assertEquals(404, notFound.getInt("statusCode"));
        assertEquals("missing", notFound.getString("data"));
        RecordedRequest form = server.takeRequest();
        assertEquals("k=v&n=1", form.getBody().readUtf8());
        assertEquals("ok", posted.getString("data"));
    }

    @Test
    public void noResponseFailsWithTheNetworkCodeAndAnEmptyUrlIsRefused() throws Exception {
        String url = server.url("/gone").toString();
        // The server is stopped after its URL is taken, so the connection fails.
        server.shutdown();

        JSONObject failed = reply(page.call("request", "{\"url\":\"" + url + "\"}"));
        assertEquals(failed.toString(), "0", failed.getString("res"));
        // A request with no response gives res "0" and errCode -1.
        assertEquals(failed.toString(), -1, failed.getJSONObject("data").getInt("errCode"));

        JSONObject refused = reply(page.call("request", "{\"url\":\"\"}"));
        // An empty url is refused with 10002.
        assertEquals(10002, refused.getJSONObject("data").getInt("errCode"));
    }

    @Test
    public void getNetworkTypeNamesTheActiveNetwork() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Robolectric shadow sets the active network: connected Wi-Fi reads as "wifi", and
        // null reads as "none".
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", reply(page.call("getNetworkType", "{}")).getJSONObject("data").getString("networkType"));

        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("none", reply(page.call("getNetworkType", "{}")).getJSONObject("data").getString("networkType"));
    }
}
