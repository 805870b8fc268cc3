/*
 * Reacts to the doodle view's lifecycle events for the image edit screen. onReady applies the
 * activity's doodle parameters to the view and fills the activity's per-pen size table from one
 * base size. onSaved writes the rendered bitmap to a timestamped file and reports the outcome
 * through the static callback held by DoodleEditLauncher. Both methods read and write the
 * activity's doodleView, doodleParams, touchListener and penSizes fields, so the activity must set
 * these up before the view fires either event.
 */
package app.media.editor;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.bratetia.library.media.doodle.DoodleColor;
import com.bratetia.library.media.doodle.DoodleParams;
import com.bratetia.library.media.doodle.DoodlePen;
import com.bratetia.library.media.doodle.DoodleShape;
import com.bratetia.library.media.doodle.IDoodleListener;
import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.picture.entity.LocalMedia;
import com.bratetia.module.media.view.MediaImageEditActivity;

import java.io.File;

import app.device.FileUtils2;
import app.device.ImageType;
import app.media.dialog.DoodleEditLauncher;
import app.media.dialog.MediaPickerHost;
import app.util.AppUtils;

public class DoodleEventListener implements IDoodleListener {
    public final MediaImageEditActivity activity;

    public DoodleEventListener(MediaImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(IDoodle iDoodle) {
        // The base size is the configured unit size times the view's unit size, and Math.max
        // clamps a negative product to zero so that it falls through to the fallbacks below.
        float f2 = activity.doodleParams.mPaintUnitSize;
        float unitSize = activity.doodleView.getUnitSize();
        float max = Math.max(unitSize * f2, 0.0f);
        // Fallback order is the unit-based size, then the configured pixel size, then the size the
        // view already has; for example, a unit size of 0 and a pixel size of 6 give max 6.
        if (max <= 0.0f) {
            max = activity.doodleParams.mPaintPixelSize;
            if (!(max > 0.0f)) {
                max = activity.doodleView.getSize();
            }
        }
        activity.doodleView.setSize(max);
        activity.doodleView.setPen(DoodlePen.BRUSH);
        activity.doodleView.setShape(DoodleShape.HAND_WRITE);
        activity.doodleView.setColor(new DoodleColor(activity.doodleParams.mPaintColor));
        activity.doodleView.setZoomerScale(activity.doodleParams.mZoomerScale);
        activity.touchListener.setSupportScaleItem(activity.doodleParams.mSupportScaleItem);
        // Pen sizes are multiples of the base size: with max 6, the brush gets 24 and the eraser
        // and text pens each get 48.
        activity.penSizes.put(DoodlePen.BRUSH, Float.valueOf(max * 4.0f));
        activity.penSizes.put(DoodlePen.ERASER, Float.valueOf(max * 8.0f));
        activity.penSizes.put(DoodlePen.TEXT, Float.valueOf(max * 8.0f));
    }

    @Override
    public void onSaved(IDoodle iDoodle, Bitmap bitmap, Runnable runnable) {
        DoodleParams params = activity.doodleParams;
        String str = params.mSavePath;
        ImageType imageType = AppUtils.getImageType(params.mImagePath);
        Bitmap.CompressFormat compressFormat2 = Bitmap.CompressFormat.JPEG;
        // Only PNG sources are saved as PNG; every other image type, including one that is not
        // recognised, is saved as JPEG.
        if (imageType == ImageType.TYPE_PNG) {
            compressFormat2 = Bitmap.CompressFormat.PNG;
        }
        // With no configured save path, the file goes in a Doodle folder under app-specific
        // external storage when that storage is mounted, and under internal files otherwise.
        if (TextUtils.isEmpty(str)) {
            if (TextUtils.equals("mounted", Environment.getExternalStorageState())) {
                str = activity.getExternalFilesDir(null) + File.separator + "Doodle";
            } else {
                str = activity.getFilesDir() + File.separator + "Doodle";
            }
        }
        // The name is Doodle_ followed by the current time in milliseconds and an extension that
        // matches the chosen format, for example Doodle_<millis>.jpg.
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(str);
        pathBuilder.append(File.separator);
        pathBuilder.append("Doodle_");
        pathBuilder.append(System.currentTimeMillis());
        pathBuilder.append(".");
        pathBuilder.append(compressFormat2 == Bitmap.CompressFormat.PNG ? "png" : "jpg");
        String string = pathBuilder.toString();
        DoodleParams doodleParams = activity.doodleParams;
        // The album copy is written at quality 100 before the private file and separately from it.
        if (doodleParams.mNeedSaveToAlbum) {
            AppUtils.saveBitmapToAlbum(bitmap, doodleParams.mSaveToAlbumDir, compressFormat2, 100, false);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // On success, the bitmap dimensions and the saved file's name, length and absolute path
        // are packed into a LocalMedia for the picker callback; on failure, the callback receives
        // an error message instead.
        if (AppUtils.saveBitmap(bitmap, string, compressFormat2, true)) {
            File savedFile = FileUtils2.getFileByPath(string);
            LocalMedia localMedia = new LocalMedia();
            localMedia.setWidth(width);
            localMedia.setHeight(height);
            localMedia.setFileName(savedFile.getName());
            localMedia.setSize(savedFile.length());
            localMedia.setPath(savedFile.getAbsolutePath());
            MediaPickerHost.MediaPickerCallback mediaPickerCallback = DoodleEditLauncher.callback;
            if (mediaPickerCallback != null) {
                mediaPickerCallback.onMediaSelected(localMedia);
            }
        } else {
            MediaPickerHost.MediaPickerCallback mediaPickerCallback = DoodleEditLauncher.callback;
            if (mediaPickerCallback != null) {
                mediaPickerCallback.onError("\u4fdd\u5b58\u56fe\u7247\u5931\u8d25");
            }
        }
        // The runnable runs after the optional finish, so it is invoked whatever the value of
        // autoFinish and whether or not the save succeeded.
        if (activity.autoFinish) {
            activity.finish();
        }
        runnable.run();
    }
}
