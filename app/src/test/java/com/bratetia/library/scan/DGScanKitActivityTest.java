/*
 * Checks the scan screen end to end under Robolectric with native graphics, so a real barcode
 * image can be written and decoded. setUp grants permissions, resets the shared ScanConfig
 * singleton and installs a listener that records every result or cancel into events. Each test
 * builds the activity, drives the album pick through the shadow's started-for-result intent, feeds
 * back a PNG made by writeCode, and then checks either the recorded events or the activity result.
 * The permission test denies CAMERA before the activity is built, because the layout chosen at
 * creation depends on it.
 */
package com.bratetia.library.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.bratetia.dgxqb.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.scan.ui.ScanConfig;

/**
 * The scan screen: a code in a picture picked from the album reaches DGScanner's listener (or
 * the activity result), and without the camera permission the screen shows the settings hint.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DGScanKitActivityTest {
    /**
     * Filled by the static result listener; the tests compare its toString(), so each entry is one
     * "type result" string or "cancel".
     */
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // CAMERA is granted here so the default screen shows the scanner; the permission test
        // denies it again before building its activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // ScanConfig.Holder.instance is a shared singleton that one test changes, so every flag is
        // reset here before each test.
        ScanConfig config = ScanConfig.Holder.instance;
        config.useCallback = true;
        config.finishAfterScan = true;
        config.flashAvailable = true;
        config.multiScan = false;
        config.galleryEnabled = true;
        // The listener sits in a static field that the activity reads, which makes the callback
        // path observable without a real scanner.
        ScanConfig.resultListener = new DGScanner.IScanResultListener() {
            @Override
            public void onResult(String type, String result) {
                events.add(type + " " + result);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
    }

    @Test
    public void pickedQrCodeReachesTheListenerAndClosesTheScreen() throws Exception {
        DGScanKitActivity activity = Robolectric.buildActivity(DGScanKitActivity.class).setup().get();
        // With the camera granted, the scan animation and the album button show and the permission
        // hint stays hidden.
        assertEquals(View.VISIBLE, activity.scanAnimationView.getVisibility());
        assertEquals(View.GONE, activity.cameraPermissionLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.albumView.getVisibility());

        activity.albumView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = writeCode(BarcodeFormat.QR_CODE, "https://example.org/s?id=7");
        // Hands the picked file's Uri back as if the gallery had returned it; the activity decodes
        // the picture from that Uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // "qrCode" is the type string reported for a QR_CODE picture, and the decoded text comes
        // through unchanged.
        assertEquals("[qrCode https://example.org/s?id=7]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCallbackABarCodeBecomesTheActivityResult() throws Exception {
        ScanConfig.Holder.instance.useCallback = false;
        // The album click below still starts a pick with this flag off, so the result path is
        // exercised here too.
        ScanConfig.Holder.instance.galleryEnabled = false;
        DGScanKitActivity activity = Robolectric.buildActivity(DGScanKitActivity.class).setup().get();

        activity.albumView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File picture = writeCode(BarcodeFormat.CODE_128, "DG-20240501");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Without the callback, the decoded code travels as an HmsScanBase parcelable under
        // "scanResult" in the result intent.
        HmsScanBase scan = shadowOf(activity).getResultIntent().getParcelableExtra("scanResult");
        assertEquals("DG-20240501", scan.getOriginalValue());
        assertEquals(HmsScanBase.CODE128_SCAN_TYPE, scan.scanType);
        // No listener event is expected, because useCallback was turned off before the activity
        // was built.
        assertTrue(events.isEmpty());
    }

    @Test
    public void withoutCameraPermissionTheHintShowsAndBackCancels() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        DGScanKitActivity activity = Robolectric.buildActivity(DGScanKitActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.cameraPermissionLayout.getVisibility());
        assertEquals(View.GONE, activity.remoteView.getVisibility());
        // The hint is the scan_camera_denied string formatted with the app name.
        assertEquals(app.getString(R.string.scan_camera_denied, app.getString(R.string.app_name)),
                activity.settingTipView.getText().toString());

        // Back on this screen reports a cancel to the listener.
        activity.onBackPressed();
        assertEquals("[cancel]", events.toString());
    }

    private File writeCode(BarcodeFormat format, String text) throws Exception {
        // A 1D code gets a wider canvas so its bars have room; the height is 160 for both formats.
        int width = format == BarcodeFormat.QR_CODE ? 240 : 400;
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, 160);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Row-major index: for width 400, module (3, 2) lands at 2 * 400 + 3 = 803; set
                // modules are opaque black, the rest opaque white.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        // The format is part of the name, so a QR picture and a CODE_128 picture never overwrite
        // each other in the cache directory.
        File file = new File(app.getCacheDir(), "code-" + format + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the modules keep exact black and white for the decoder; the
            // quality value does not affect PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
