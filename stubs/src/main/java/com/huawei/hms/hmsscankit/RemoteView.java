// Stand-in for HMS ScanKit's RemoteView (com.huawei.hms:scanplus: native camera preview and
// decoder, not served). There is no camera preview here: the view is an empty black frame whose
// torch switch drives the camera flash through CameraManager. A picture the user picks from the
// gallery (selectPictureFromLocalFile) is decoded with ZXing, limited to the formats given to the
// Builder, and handed to the OnResultCallback as HmsScan results.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RemoteView extends FrameLayout {
    /** Request code of the gallery pick started by selectPictureFromLocalFile. */
    public static final int REQUEST_CODE_PHOTO = 0x1113;

    private static final Map<BarcodeFormat, Integer> SCAN_TYPES = new LinkedHashMap<>();

    static {
        SCAN_TYPES.put(BarcodeFormat.QR_CODE, HmsScanBase.QRCODE_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.AZTEC, HmsScanBase.AZTEC_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.DATA_MATRIX, HmsScanBase.DATAMATRIX_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.PDF_417, HmsScanBase.PDF417_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.CODE_39, HmsScanBase.CODE39_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.CODE_93, HmsScanBase.CODE93_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.CODE_128, HmsScanBase.CODE128_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.EAN_13, HmsScanBase.EAN13_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.EAN_8, HmsScanBase.EAN8_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.ITF, HmsScanBase.ITF14_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.UPC_A, HmsScanBase.UPCCODE_A_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.UPC_E, HmsScanBase.UPCCODE_E_SCAN_TYPE);
        SCAN_TYPES.put(BarcodeFormat.CODABAR, HmsScanBase.CODABAR_SCAN_TYPE);
    }

    private final Activity activity;
    private final int format;
    private OnResultCallback resultCallback;
    private OnLightVisibleCallBack lightVisibleCallBack;
    private boolean lightOn;

    RemoteView(Activity activity, int format) {
        super(activity);
        this.activity = activity;
        this.format = format;
        setBackgroundColor(Color.BLACK);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        lightVisibleCallBack = callback;
    }

    /**
     * Empty, as are onStart and onStop, since this stub has no camera to open or release;
     * ScanKit's RemoteView runs its camera preview through these lifecycle calls.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    /** The torch control shows only on a device with a camera flash. */
    public void onResume() {
        // Visibility is reported once per resume, from whether the device has a flash at all;
        // ScanKit calls this callback as the light level seen by the camera changes.
        if (lightVisibleCallBack != null) {
            lightVisibleCallBack.onVisibleChanged(
                    activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
        }
    }

    public void onPause() {
        if (lightOn) {
            switchLight();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        resultCallback = null;
        lightVisibleCallBack = null;
    }

    /** Turns the flash of the first camera that has one on or off; the status follows success. */
    public void switchLight() {
        try {
            CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    manager.setTorchMode(id, !lightOn);
                    lightOn = !lightOn;
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void selectPictureFromLocalFile() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        HmsScan[] results = decode(data.getData());
        if (resultCallback != null) {
            resultCallback.onResult(results);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    /** Decodes the picture at uri; an unreadable picture or no code gives an empty array. */
    HmsScan[] decode(Uri uri) {
        Bitmap bitmap;
        try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            return new HmsScan[0];
        }
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats());
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            // Only the text and scan type are filled in, and at most one code is returned;
            // ScanKit's HmsScan also carries details such as the code's corner points and parsed
            // content.
            return new HmsScan[]{new HmsScan(result.getText(), SCAN_TYPES.get(result.getBarcodeFormat()))};
        } catch (Exception e) {
            return new HmsScan[0];
        }
    }

    /** The ZXing formats for the Builder's scan type flags; ALL_SCAN_TYPE (0) means every one. */
    private List<BarcodeFormat> formats() {
        List<BarcodeFormat> list = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, Integer> entry : SCAN_TYPES.entrySet()) {
            if (format == HmsScanBase.ALL_SCAN_TYPE || (format & entry.getValue()) != 0) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    public static class Builder {
        private Activity activity;
        private int format = HmsScanBase.ALL_SCAN_TYPE;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            this.format = format;
            for (int other : formats) {
                this.format |= other;
            }
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity, format);
        }
    }
}
