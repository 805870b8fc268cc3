package app.bridge.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.base.service.IDGMediaService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.bridge.UrlLoader;
import app.bridge.WebViewHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * dgfile:// path mapping of MediaServiceImpl, and captureScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaServiceAndCaptureTest {

    @Test
    public void schemePathsMapBothWaysAndStayInsideTheirDirectory() throws Exception {
        IDGMediaService service = MediaTestSupport.mediaService();
        File pictures = new File(service.cacheDir(Environment.DIRECTORY_PICTURES));
        File file = new File(pictures, "sub/a.jpg");

        String scheme = service.toSchemePath(file);
        assertEquals("dgfile://" + pictures.getParentFile().getName() + "/Pictures/sub/a.jpg", scheme);
        assertTrue(service.isCustomScheme(scheme));
        // The mapping back gives the absolute path of the same file.
        assertEquals(file.getAbsolutePath(), service.toFilePath(scheme));
        File download = new File(service.fileDir(Environment.DIRECTORY_DOWNLOADS), "d.bin");
        // Files in the files directory round-trip too, not just files in the cache.
        assertEquals(download.getAbsolutePath(), service.toFilePath(service.toSchemePath(download)));

        // leaving the mapped directory, a sibling directory, an unknown key or another scheme give null
        String root = "dgfile://" + pictures.getParentFile().getName();
        // The .. segments resolve to a place outside Pictures, so the mapping is refused.
        assertNull(service.toFilePath(root + "/Pictures/../../../../etc/hosts"));
        // Matching must compare whole path segments: Pictures2 starts with the text Pictures but
        // is a sibling directory, not inside it.
        assertNull(service.toFilePath(root + "/Pictures2/a.jpg"));
        assertNull(service.toFilePath("dgfile://other/Pictures/a.jpg"));
        assertNull(service.toFilePath("file://" + file.getAbsolutePath()));
        // A file outside every mapped directory has no scheme form.
        assertNull(service.toSchemePath(new File("/elsewhere/a.jpg")));
        assertFalse(service.isCustomScheme(file.getAbsolutePath()));
    }

    @Test
    public void captureScreenSavesTheHostViewAsJpeg() throws Exception {
        IDGMediaService service = MediaTestSupport.mediaService();
        // The page is opened with HostPage so that captureScreen finds a WebViewHost as its
        // source.
        HostPage page = BridgeTestPage.open(null, new HostPage());

        JSONObject image = MediaTestSupport.data(page.call("captureScreen", "{\"fullScreen\":true}")).getJSONObject("imageFile");
        // fullScreen from the parameters reaches captureView unchanged.
        assertTrue(page.fullScreen);
        assertEquals(30, image.getInt("width"));
        String path = service.toFilePath(image.getString("path"));
        assertTrue(path, path.endsWith(".jpg"));
        // The saved JPEG decodes to the bitmap's 20-pixel height, so the size of the preset bitmap
        // is kept.
        assertEquals(20, BitmapFactory.decodeFile(path).getHeight());

        // With no bitmap to save, the call fails with this literal message.
        page.bitmap = null;
        assertEquals("截取图片失败", MediaTestSupport.failure(page.call("captureScreen", "{}")).getString("msg"));
        // a source that is no web view host can't be captured
        assertEquals(10005, MediaTestSupport.failure(
                MediaTestSupport.page().call("captureScreen", "{}")).getInt("errCode"));
    }

    /**
     * Only captureView has behaviour; the other WebViewHost members are fixed returns or do
     * nothing.
     */
    public static class HostPage extends BridgeTestPage implements WebViewHost {
        /**
         * The test sets this field to null to simulate a capture that fails.
         */
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        boolean fullScreen;

        @Override
        public Bitmap captureView(boolean fullScreen) {
            // The flag is stored so the test can check that the bridge passed it through.
            this.fullScreen = fullScreen;
            return bitmap;
        }

        @Override
        public UrlLoader getUrlLoader() {
            return null;
        }

        @Override
        public boolean goBack() {
            return false;
        }

        @Override
        public void clearCache(boolean disk) {
        }

        @Override
        public void updateArguments(Bundle arguments) {
        }

        @Override
        public String pagePath() {
            return null;
        }

        @Override
        public void syncCookieToNative(List<String> cookies) {
        }

        @Override
        public void clearCookie() {
        }

        @Override
        public DGNavigationBar getNavigationBar() {
            return null;
        }

        @Override
        public boolean isScreenOrientationState() {
            return false;
        }

        @Override
        public boolean isAllowBackPressed() {
            return false;
        }

        @Override
        public void reload(boolean bypassCache) {
        }
    }
}
