package app.bridge.media;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.library.media.picture.PicturePreviewActivity;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.bridge.WebTestSupport;
import com.bratetia.module.media.service.MediaServiceImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image and data functions of the media registry, called through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaImageFunctionsTest {

    @Test
    public void saveDataWritesBase64AndCopiesOrMovesSchemeFiles() throws Exception {
        // mediaService() waits until at least five media directories exist, so toFilePath can
        // resolve the paths the bridge returns.
        IDGMediaService service = MediaTestSupport.mediaService();
        BridgeTestPage page = MediaTestSupport.page();
        // The fixture's own bytes are the expected content, so the base64 round trip can be
        // checked byte for byte.
        byte[] pngBytes = Files.readAllBytes(MediaTestSupport.png(service, "src.png", 4, 4).toPath());

        // base64 data URL without a name: named by content MD5, suffix from the PNG signature
        JSONObject saved = MediaTestSupport.data(page.call("saveData",
                "{\"src\":\"data:image/png;base64," + Base64.encodeToString(pngBytes, Base64.NO_WRAP) + "\"}"));
        String path = saved.getString("path");
        assertTrue(path, path.startsWith("dgfile://") && path.contains("/Documents/") && path.endsWith(".png"));
        File written = new File(service.toFilePath(path));
        assertArrayEquals(pngBytes, Files.readAllBytes(written.toPath()));
        // The reported size is the decoded byte count, not the length of the base64 text.
        assertEquals(pngBytes.length, saved.getLong("size"));

        // move of a scheme file into the files dir under a new name
        JSONObject moved = MediaTestSupport.data(page.call("saveData",
                "{\"src\":\"" + path + "\",\"fileName\":\"a.png\",\"directory\":\"cache\",\"operate\":\"move\"}"));
        assertTrue(moved.getString("path").endsWith("/a.png"));
        // The operation is a move, so the earlier file must be gone rather than copied.
        assertFalse(written.exists());
        assertTrue(new File(service.toFilePath(moved.getString("path"))).isFile());

        // a fileName leaving its directory is refused
        JSONObject escaped = MediaTestSupport.failure(page.call("saveData",
                "{\"src\":\"" + moved.getString("path") + "\",\"fileName\":\"../../x.png\"}"));
        // The message is compared literally, so any change to its wording breaks this assertion.
        assertEquals("fileName 不合法", escaped.getString("msg"));
        // With no src at all, the expected errCode is 10002.
        assertEquals(10002, MediaTestSupport.failure(page.call("saveData", "{}")).getInt("errCode"));
    }

    @Test
    public void firstSaveDataOfTheProcessWritesUnderTheAppCache() throws Exception {
        BridgeTestPage page = MediaTestSupport.page();
        // Registering here instead of calling mediaService() skips the wait for the directories,
        // so saveData can run before the background init has finished.
        DGServiceManager.setContext(RuntimeEnvironment.getApplication());
        DGServiceManager.register(IDGMediaService.class, MediaServiceImpl.class);
        // The src is bare base64 with no data: prefix, and an explicit fileName is given.
        String path = MediaTestSupport.data(page.call("saveData", "{\"src\":\"aGk=\",\"fileName\":\"a.txt\"}")).getString("path");
        // the app's cache directory ("cache", internal or external), not the disk's root
        assertTrue(path, path.startsWith("dgfile://cache/Documents/"));
    }

    @Test
    public void downloadFileKeepsTheBytesAndTypesAnMp3WithoutExtension() throws Exception {
        BridgeTestPage page = MediaTestSupport.page();
        WebTestSupport.startRouter(false);
        IDGMediaService service = MediaTestSupport.mediaService();
        // an MP3's ID3 signature, then bytes that are no UTF-8 text
        byte[] mp3 = {0x49, 0x44, 0x33, 0x03, 0, 0, 0, 0, 0x21, 0x76, (byte) 0xFF, (byte) 0xFB, (byte) 0x90};
        MockWebServer server = new MockWebServer();
        // Port 0 lets the system pick a free loopback port, and server.url builds the URL with
        // that port.
        server.start(InetAddress.getLoopbackAddress(), 0);
        // The URL path /song has no extension, so the .mp3 in the expected name must come from the
        // response or its bytes.
        server.enqueue(new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(new Buffer().write(mp3)));
        JSONObject file = MediaTestSupport.data(page.call("downloadFile",
                "{\"url\":\"" + server.url("/song") + "\"}")).getJSONObject("tempFile");
        // call has already returned the final reply, so the download is complete and the server
        // can be shut down.
        server.shutdown();
        assertEquals("song.mp3", file.getString("name"));
        assertArrayEquals(mp3, Files.readAllBytes(new File(service.toFilePath(file.getString("path"))).toPath()));
    }

    @Test
    public void compressScaleAndCutMakeNewImages() throws Exception {
        IDGMediaService service = MediaTestSupport.mediaService();
        BridgeTestPage page = MediaTestSupport.page();
        String src = service.toSchemePath(MediaTestSupport.png(service, "big.png", 100, 60));

        JSONObject scaled = MediaTestSupport.data(page.call("scaleImage",
                "{\"src\":\"" + src + "\",\"ratio\":50}")).getJSONObject("imageFile");
        // The ratio is a percentage: 100 * 50 / 100 = 50 wide and 60 * 50 / 100 = 30 high.
        assertEquals(50, scaled.getInt("width"));
        assertEquals(30, scaled.getInt("height"));
        assertTrue(scaled.getString("path").endsWith(".png"));
        // Decoding the written file confirms that the stored image has the new size, not only the
        // reply.
        assertEquals(50, BitmapFactory.decodeFile(service.toFilePath(scaled.getString("path"))).getWidth());

        // the crop is clipped to the image: 100 - 80 = 20 wide
        JSONObject cut = MediaTestSupport.data(page.call("cutImage",
                "{\"src\":\"" + src + "\",\"dx\":80,\"dy\":10,\"width\":50,\"height\":20}")).getJSONObject("imageFile");
        assertEquals(20, cut.getInt("width"));
        // The height is not clipped because dy 10 + 20 = 30 stays inside the 60-pixel height.
        assertEquals(20, cut.getInt("height"));

        JSONObject compressed = MediaTestSupport.data(page.call("compressImage",
                "{\"src\":\"" + src + "\",\"quality\":50}")).getJSONObject("imageFile");
        // Compression keeps the dimensions; only the encoded data changes.
        assertEquals(100, compressed.getInt("width"));
        assertTrue(new File(service.toFilePath(compressed.getString("path"))).length() > 0);

        // A quality of 0 gives errCode 10001.
        assertEquals(10001, MediaTestSupport.failure(page.call("compressImage",
                "{\"src\":\"" + src + "\",\"quality\":0}")).getInt("errCode"));
        // A ratio of 201 gives the range errCode 10012, so the accepted ratio tops out at 200 or
        // below.
        assertEquals(10012, MediaTestSupport.failure(page.call("scaleImage",
                "{\"src\":\"" + src + "\",\"ratio\":201}")).getInt("errCode"));
        // A negative offset gives the same range errCode.
        assertEquals(10012, MediaTestSupport.failure(page.call("cutImage",
                "{\"src\":\"" + src + "\",\"dx\":-1,\"dy\":0,\"width\":5,\"height\":5}")).getInt("errCode"));
        assertEquals(10005, MediaTestSupport.failure(page.call("scaleImage",
                "{\"src\":\"dgfile://nowhere/x.png\",\"ratio\":50}")).getInt("errCode"));
    }

    @Test
    public void cutImageAtTheImageEdgeIsARangeError() throws Exception {
        IDGMediaService service = MediaTestSupport.mediaService();
        BridgeTestPage page = MediaTestSupport.page();
        String src = service.toSchemePath(MediaTestSupport.png(service, "edge.png", 100, 60));
        // dx 100 equals the image width, so the clipped width would be 0; this is reported as
        // 10012 instead of producing an empty image.
        assertEquals(10012, MediaTestSupport.failure(page.call("cutImage",
                "{\"src\":\"" + src + "\",\"dx\":100,\"dy\":0,\"width\":5,\"height\":5}")).getInt("errCode"));
    }

    @Test
    public void saveImageToAlbumStoresSchemeAndBase64Images() throws Exception {
        IDGMediaService service = MediaTestSupport.mediaService();
        BridgeTestPage page = MediaTestSupport.page();
        File png = MediaTestSupport.png(service, "album.png", 8, 8);

        // reply() is used here because only res is checked; no data object is read.
        assertEquals("1", MediaTestSupport.reply(page.call("saveImageToAlbum",
                "{\"src\":\"" + service.toSchemePath(png) + "\"}")).getString("res"));
        String base64 = Base64.encodeToString(Files.readAllBytes(png.toPath()), Base64.NO_WRAP);
        assertEquals("1", MediaTestSupport.reply(page.call("saveImageToAlbum",
                "{\"src\":\"data:image/png;base64," + base64 + "\"}")).getString("res"));

        // A bare string that the service cannot turn into an image gives errCode 10005.
        assertEquals(10005, MediaTestSupport.failure(page.call("saveImageToAlbum",
                "{\"src\":\"bm90IGFuIGltYWdl\"}")).getInt("errCode"));
        // A valid scheme path inside the pictures cache that points to a file never written gives
        // errCode 10014, a different code from an unresolvable source.
        assertEquals(10014, MediaTestSupport.failure(page.call("saveImageToAlbum",
                "{\"src\":\"" + service.toSchemePath(new File(png.getParentFile(), "gone.png")) + "\"}")).getInt("errCode"));
    }

    @Test
    public void previewImageOpensThePreviewOfTheWholeListAtCurrent() throws Exception {
        IDGMediaService service = MediaTestSupport.mediaService();
        BridgeTestPage page = MediaTestSupport.page();
        String a = service.toSchemePath(MediaTestSupport.png(service, "a.png", 4, 4));
        String b = service.toSchemePath(MediaTestSupport.png(service, "b.png", 4, 4));
        // current names b, the second entry, so the pager should open at index 1.
        assertEquals("1", MediaTestSupport.reply(page.call("previewImage",
                "{\"urls\":[\"" + a + "\",\"" + b + "\"],\"current\":\"" + b + "\"}")).getString("res"));
        // The intent that the page's activity started is used to build the preview activity, so
        // its extras reach PicturePreviewActivity just as they would on a real launch.
        Activity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
                shadowOf(page.activityController.get()).getNextStartedActivity()).setup().get();
        // The ViewPager2 is taken as the first child of the content view.
        ViewPager2 pager = (ViewPager2) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
