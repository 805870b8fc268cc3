/*
 * Robolectric test of the stat pipeline against a MockWebServer, whose URL is set as the
 * dg.stat.server property so that StatServer posts to it. configure installs fresh settings, a new
 * reporter and a new TaskScheduler into the shared StatConfig holder. tearDown clears both the
 * property and the settings so that state does not leak between tests. One test checks that an
 * event whose first upload fails is buffered, moved to storage and later sent in a batch. The
 * other checks that disabled settings send nothing and buffer nothing.
 */
package app.analytics;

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

import java.util.concurrent.TimeUnit;

import com.bratetia.library.base.FrameworkFacade;

import app.core.startup.AppContext;
import app.lifecycle.tracking.ManagerConfig;
import device.report.BatchDeviceReporter;
import device.report.DeviceReporter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stat.sync.MediumFlushTask;
import stat.sync.ShortFlushTask;
import stat.sync.TaskScheduler;
import stat.sync.store.BatchBuffer;
import stat.sync.store.SqliteStorage;

/** EventBuilder → upload (fails) → buffer → ShortFlushTask stores → MediumFlushTask uploads the batch. */
@RunWith(RobolectricTestRunner.class)
public class StatPipelineTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkFacade.app = new AppContext(app);
        FrameworkFacade.INSTANCE.init(app, new ManagerConfig(new ManagerConfig.Builder()));
        server = new MockWebServer();
        server.start();
        // In StatServer.baseUrl this property takes priority over the manifest meta-data, so every
        // post goes to this server.
        System.setProperty("dg.stat.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("dg.stat.server");
        server.shutdown();
        StatConfig.Holder.INSTANCE.settings = null;
    }

    private StatReporter configure(boolean enabled) {
        StatSettings.Builder builder = new StatSettings.Builder(RuntimeEnvironment.getApplication());
        builder.enabled = enabled;
        // Both reporters post through StatServer, so both reach the mock server.
        builder.storage = new BatchDeviceReporter();
        builder.reporter = new DeviceReporter();
        StatSettings settings = builder.build();
        StatConfig config = StatConfig.Holder.INSTANCE;
        config.settings = settings;
        config.reporter = new StatReporter(settings);
        TaskScheduler.instance = new TaskScheduler();
        return config.reporter;
    }

    @Test
    public void eventIsStoredAfterAFailedSendAndUploadedByTheFlushTasks() throws Exception {
        StatReporter reporter = configure(true);
        TaskScheduler.instance.registrations.put(reporter, new TaskScheduler.Registration(null, null, null));
        BatchBuffer buffer = (BatchBuffer) reporter.statClient.buffer;
        SqliteStorage storage = (SqliteStorage) reporter.statClient.storage;
        // Responses are served in the order queued: the first send gets a 500, which leaves the
        // event in the buffer, and the flushed batch gets a 200.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(200));

        new EventBuilder("evt_startup").put("scenes", "main").send();
        assertEquals("/stat/events", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The failed send may finish on another thread, so this loop polls for up to five seconds
        // (50 tries of 100ms) until the buffer has the event.
        for (int i = 0; i < 50 && buffer.pending.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, buffer.pending.size());

        new ShortFlushTask(reporter).run();
        assertNull(buffer.drainPending());
        assertEquals(1, storage.queryEvents(Long.MAX_VALUE, 2, 40).size());

        Thread.sleep(5);
        new MediumFlushTask(reporter).run();
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        // Passing the body as the message shows it if the check fails. The body is expected to be
        // a JSON array of event objects.
        assertTrue(body, body.startsWith("[{") && body.contains("\"brand\""));
        assertTrue(storage.queryEvents(Long.MAX_VALUE, 2, 40).isEmpty());
    }

    @Test
    public void disabledSettingsDropEvents() throws Exception {
        StatReporter reporter = configure(false);
        new EventBuilder("evt_startup").put("scenes", "main").send();
        // The 200ms wait gives any asynchronous send time to reach the server before the request
        // count is checked.
        Thread.sleep(200);
        assertEquals(0, server.getRequestCount());
        assertNull(((BatchBuffer) reporter.statClient.buffer).drainPending());
    }
}
