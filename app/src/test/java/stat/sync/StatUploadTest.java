/*
 * Builds StatCore on a BatchBuffer and a SqliteStorage that the buffer also writes to, plus a
 * BatchDeviceReporter whose uploads reach a MockWebServer through the dg.stat.server system
 * property. Each test queues the server's answer before the send, then checks the recorded
 * request, the buffer's pending list and the stored rows.
 */
package stat.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.stat.dglog.impl.DGStatEntity;

import app.core.startup.AppContext;
import device.report.BatchDeviceReporter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stat.sync.store.BatchBuffer;
import stat.sync.store.SqliteStorage;

/** A single event whose upload fails is buffered, persisted in batches and deleted once a batch upload succeeds. */
@RunWith(RobolectricTestRunner.class)
public class StatUploadTest {
    private MockWebServer server;
    private BatchBuffer buffer;
    private SqliteStorage storage;
    private StatCore core;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkFacade.app = new AppContext(app);
        server = new MockWebServer();
        server.start();
        // The server's base URL is passed through a system property, and tearDown clears it so it
        // does not carry into other tests.
        System.setProperty("dg.stat.server", server.url("/").toString());
        buffer = new BatchBuffer();
        storage = new SqliteStorage(app);
        // The buffer must write into the same storage that the core and the assertions read, or
        // the persisted rows would not be seen.
        buffer.storage = storage;
        core = new StatCore(buffer, storage, new BatchDeviceReporter(), null);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("dg.stat.server");
        server.shutdown();
    }

    private StatEvent event(String value) {
        // With a single key, the uploaded body for one event is [{"k":value}].
        return new ConvertedStatEvent(core, "evt").put("k", value);
    }

    @Test
    public void failedSendIsBufferedAndPersistedEveryTwentyEvents() throws Exception {
        // Queued before the send, so the one request gets a 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        new ReportTask(core, event("first")).run();

        // Waits up to five seconds; if nothing was sent, this returns null and the next line
        // throws.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/stat/events", request.getPath());
        assertEquals("[{\"k\":\"first\"}]", request.getBody().readUtf8());
        assertEquals(1, buffer.pending.size());
        // The failed event is held in memory only, and nothing is stored yet.
        assertTrue(storage.queryEvents(Long.MAX_VALUE, 2, 40).isEmpty());

        // Nineteen more make twenty pending, which moves them all to storage, empties the pending
        // list and makes drainPending return null.
        for (int i = 0; i < 19; i++) {
            buffer.add(event("e" + i));
        }
        assertNull(buffer.drainPending());
        List<DGStatEntity> rows = storage.queryEvents(Long.MAX_VALUE, 2, 40);
        assertEquals(20, rows.size());
        // The first row is e18, the last event added; the stored data is encrypted, and decrypt
        // gives back the JSON.
        assertEquals("{\"k\":\"e18\"}", new String(storage.decrypt(rows.get(0).data)));
    }

    @Test
    public void successfulBatchDeletesItsRowsAndFailedBatchKeepsThem() throws Exception {
        storage.insertEvents(1L, 2, java.util.Arrays.asList("{\"a\":1}", "{\"a\":2}"));
        Map<Long, String> payloads = new HashMap<>();
        // Row ids are mapped to their payloads so CleanupCallback can find which rows a batch
        // covered.
        for (DGStatEntity row : storage.queryEvents(Long.MAX_VALUE, 2, 40)) {
            payloads.put(row._id, new String(storage.decrypt(row.data)));
        }

        server.enqueue(new MockResponse().setResponseCode(503));
        new BatchDeviceReporter().sendBatch(payloads.values(), new CleanupCallback(core, payloads));
        // After the 503, both rows remain.
        assertEquals(2, storage.queryEvents(Long.MAX_VALUE, 2, 40).size());

        server.enqueue(new MockResponse().setResponseCode(200));
        new BatchDeviceReporter().sendBatch(payloads.values(), new CleanupCallback(core, payloads));
        // The first request taken is the failed 503 upload, and the second is the one answered
        // with 200.
        server.takeRequest(5, TimeUnit.SECONDS);
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(body, body.contains("{\"a\":1}") && body.contains("{\"a\":2}"));
        assertTrue(storage.queryEvents(Long.MAX_VALUE, 2, 40).isEmpty());
    }

    @Test
    public void withoutAConfiguredServerTheSendFailsAndTheEventIsKept() {
        // Cleared here as well as in tearDown, so ReportTask finds no server.
        System.clearProperty("dg.stat.server");
        new ReportTask(core, event("x")).run();
        assertEquals(1, buffer.pending.size());
        assertEquals(0, server.getRequestCount());
    }
}
