package app.bridge.media;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.media.service.MediaServiceImpl;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The media service set up as the router does it, and bridge replies read back.
 */
final class MediaTestSupport {

    private MediaTestSupport() {
    }

    /** The media service once its directories are known (init runs in the background). */
    static IDGMediaService mediaService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        if (DGServiceManager.get(IDGMediaService.class) == null) {
            DGServiceManager.setContext(app);
            DGServiceManager.register(IDGMediaService.class, MediaServiceImpl.class);
        }
        IDGMediaService service = DGServiceManager.requiredGet(IDGMediaService.class);
        long end = System.currentTimeMillis() + 5000;
        while (service.mediaDirs().size() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(service.mediaDirs().size() >= 5);
        return service;
    }

    /** A page whose bridge has the app's registers (MediaFunctionRegistry among them). */
    static BridgeTestPage page() {
        return BridgeTestPage.open();
    }

    /** The reply object of a __callback script. */
    static JSONObject reply(String script) throws Exception {
        return new JSONObject(script.substring(script.indexOf(", {") + 2, script.length() - 2));
    }

    static JSONObject data(String script) throws Exception {
        JSONObject reply = reply(script);
        assertEquals(reply.toString(), "1", reply.getString("res"));
        return reply.getJSONObject("data");
    }

    static JSONObject failure(String script) throws Exception {
        JSONObject reply = reply(script);
        assertEquals(reply.toString(), "0", reply.getString("res"));
        return reply.getJSONObject("data");
    }

    /** A PNG of the given size in the pictures cache. */
    static File png(IDGMediaService service, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(service.cacheDir(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
