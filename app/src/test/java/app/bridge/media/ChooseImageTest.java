/*
 * Checks chooseImage from the album and from the camera. For the album, the DocProvider from
 * ChooseFileTest serves a 40x30 PNG made by MediaTestSupport, and the picker result is fed back
 * through the activity's shadow. The test checks the compression, the watermark pixels and the
 * untouched original. For the camera, it checks that the CAMERA permission is requested first, and
 * that the capture intent starts only once the permission is granted.
 */
package app.bridge.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.module.base.service.IDGMediaService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * chooseImage from the album: the picked image (compressed when asked, watermarked when asked)
 * lands in the pictures cache and is answered as tempFiles; a cancelled pick fails. From the camera,
 * CAMERA is asked for first: refused, it fails as a cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseImageTest {

    @Test
    public void albumPickIsCompressedOrWatermarkedIntoThePicturesCache() throws Exception {
        IDGMediaService service = MediaTestSupport.mediaService();
        Robolectric.setupContentProvider(ChooseFileTest.DocProvider.class, "test.docs");
        // The served image is replaced with a 40x30 PNG; the test expects it to be red wherever no
        // watermark lands.
        ChooseFileTest.served = MediaTestSupport.png(service, "served.png", 40, 30);
        BridgeTestPage page = MediaTestSupport.page();
        Uri picked = Uri.parse("content://test.docs/photo");

        JSONObject compressed = MediaTestSupport.data(pick(page,
                "{\"sourceType\":[\"album\"],\"sizeType\":[\"compressed\"],\"quality\":50}", picked))
                .getJSONArray("tempFiles").getJSONObject(0);
        // Compression at quality 50 keeps the 40x30 size. The reported size equals the file's real
        // length, and the file sits under /Pictures/.
        assertEquals(40, compressed.getInt("width"));
        assertEquals(30, compressed.getInt("height"));
        File compressedFile = new File(service.toFilePath(compressed.getString("path")));
        assertEquals(compressedFile.length(), compressed.getLong("size"));
        assertTrue(compressed.getString("path").contains("/Pictures/"));

        // a 10x10 blue watermark at the bottom right, scaled by 30 / 15 = 2
        Bitmap mark = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.BLUE);
        ByteArrayOutputStream markPng = new ByteArrayOutputStream();
        mark.compress(Bitmap.CompressFormat.PNG, 100, markPng);
        // The watermark travels inline as a base64 PNG data URL, with zero offsets from the chosen
        // corner.
        String watermark = "{\"image\":\"data:image/png;base64," + Base64.encodeToString(markPng.toByteArray(), Base64.NO_WRAP)
                + "\",\"position\":2,\"x\":0,\"y\":0,\"designSize\":15}";
        JSONObject marked = MediaTestSupport.data(pick(page,
                "{\"sourceType\":[\"album\"],\"watermarks\":[" + watermark + "]}", picked))
                .getJSONArray("tempFiles").getJSONObject(0);
        Bitmap out = BitmapFactory.decodeFile(service.toFilePath(marked.getString("path")));
        assertEquals(40, out.getWidth());
        // Scaled by 2, the 10x10 mark becomes 20x20 at the bottom right of the 40x30 image,
        // covering x 20 to 39 and y 10 to 29. So (39,29) and (21,11) are blue, and (19,9), just
        // outside, keeps the source red.
        assertEquals(Color.BLUE, out.getPixel(39, 29));
        assertEquals(Color.BLUE, out.getPixel(21, 11));
        assertEquals(Color.RED, out.getPixel(19, 9));

        // A cancelled album pick fails with 10005, unlike chooseFile's 10009.
        assertEquals(10005, MediaTestSupport.failure(pick(page, "{\"sourceType\":[\"album\"]}", null)).getInt("errCode"));
    }

    @Test
    public void albumPickAskingForTheOriginalSizeIsNotCompressed() throws Exception {
        IDGMediaService service = MediaTestSupport.mediaService();
        Robolectric.setupContentProvider(ChooseFileTest.DocProvider.class, "test.docs");
        ChooseFileTest.served = MediaTestSupport.png(service, "served.png", 40, 30);
        BridgeTestPage page = MediaTestSupport.page();

        JSONObject original = MediaTestSupport.data(pick(page,
                "{\"sourceType\":[\"album\"],\"sizeType\":[\"original\"]}", Uri.parse("content://test.docs/photo")))
                .getJSONArray("tempFiles").getJSONObject(0);
        // still the picked PNG, not a JPEG made by compression
        byte[] answered = Files.readAllBytes(new File(service.toFilePath(original.getString("path"))).toPath());
        // Comparing the first eight bytes, which hold the PNG file signature, is enough to tell
        // the served file was not re-encoded.
        assertArrayEquals(Arrays.copyOf(Files.readAllBytes(ChooseFileTest.served.toPath()), 8), Arrays.copyOf(answered, 8));
    }

    @Test
    public void cameraSourceAsksForTheCameraFirst() throws Exception {
        MediaTestSupport.mediaService();
        BridgeTestPage page = MediaTestSupport.page();
        ShadowActivity activity = shadowOf(page.activityController.get());
        String camera = "{\"action\":\"chooseImage\",\"param\":{\"sourceType\":[\"camera\"]},\"callbackKey\":\"cbk_1\"}";
        page.disposer.bridgeInvoke(camera);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        // Before anything else the bridge asks for CAMERA alone.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        page.activityController.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10005, MediaTestSupport.failure(page.lastScript()).getInt("errCode"));
        // The permission request itself is the only activity started for a result; no capture
        // intent follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", activity.getNextStartedActivityForResult().intent.getAction());
        assertNull(activity.getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA already granted, the same call goes straight to the image capture intent.
        page.disposer.bridgeInvoke(camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, activity.getNextStartedActivityForResult().intent.getAction());
    }

    /** Calls chooseImage and answers the picker it starts with the given Uri (null: cancelled). */
    private static String pick(BridgeTestPage page, String param, Uri uri) {
        synchronized (page.scripts) {
            page.scripts.clear();
        }
        page.disposer.bridgeInvoke("{\"action\":\"chooseImage\",\"param\":" + param + ",\"callbackKey\":\"cbk_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity activity = shadowOf(page.activityController.get());
        Intent request = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        activity.receiveResult(request, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
        return page.lastScript();
    }
}
