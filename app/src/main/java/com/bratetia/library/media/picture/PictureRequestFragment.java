/*
 * Runs one system camera capture or content pick for the model and listener set on its fields
 * before it is added. onCreate builds and launches the intent, and onPicked turns the result into
 * LocalMedia on an IO thread. The listener then gets a list or a cancel on the UI thread, and the
 * fragment removes itself. cameraFile, set in onCreate, tells a capture from a pick, and
 * appContext, set before the background work, lets media and decode open content without the
 * fragment.
 */
package com.bratetia.library.media.picture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ThreadUtils;
import com.bratetia.library.media.picture.config.PictureMimeType;
import com.bratetia.library.media.picture.entity.LocalMedia;
import com.bratetia.library.media.picture.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Headless fragment that runs the system camera or picker for a PictureSelectionModel and turns
 * the result into LocalMedia (compressing images when asked), then removes itself.
 */
public class PictureRequestFragment extends Fragment {
    /**
     * Tag under which the model adds this fragment; it has no view.
     */
    static final String TAG = "picture_selector_request";

    /**
     * Set by PictureSelectionModel.start before the add. These fields are not saved, so a
     * recreated fragment has them null.
     */
    PictureSelectionModel model;
    OnResultCallbackListener<LocalMedia> listener;
    /**
     * Non-null only for a camera request; onPicked reads it to handle the result as a capture
     * rather than as picker data.
     */
    private File cameraFile;
    private Context appContext;

    /**
     * Registered as a field initializer, so registration happens before the fragment is created,
     * as the result API requires.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPicked);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (model == null) {
            // recreated without its request
            finish();
            return;
        }
        Intent intent;
        if (model.camera) {
            boolean video = model.mimeType == PictureMimeType.ofVideo();
            // A millisecond timestamp between the prefix and extension, so two captures in the
            // same second still get different files.
            String name = (video ? "VID_" : "IMG_") + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
                    .format(System.currentTimeMillis()) + (video ? ".mp4" : ".jpg");
            // Without an output path the app's cache dir is used; mkdirs leaves an existing dir as
            // it is.
            File dir = new File(model.outputCameraPath != null ? model.outputCameraPath : requireContext().getCacheDir().getAbsolutePath());
            dir.mkdirs();
            cameraFile = new File(dir, name);
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            // On N and above toUri gives a FileProvider content Uri; the write grant lets the
            // camera app write the file behind it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, model.toUri(cameraFile.getAbsolutePath()));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Zero or less leaves the camera app's own limit.
            if (video && model.recordVideoSecond > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, model.recordVideoSecond);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(model.intentType());
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The picker may still return more than maxSelectNum; onPicked keeps only that many.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model.maxSelectNum > 1);
        }
        try {
            // With no app for the intent the listener gets a cancel and the fragment removes
            // itself.
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            listener.onCancel();
            finish();
        }
    }

    private void onPicked(ActivityResult result) {
        // A recreated fragment has no listener, so its result is dropped.
        if (listener == null) {
            return;
        }
        // Taken on the UI thread while attached, because requireContext would throw if the
        // fragment were detached by the time the IO work runs.
        appContext = requireContext().getApplicationContext();
        ThreadUtils.getIoPool().execute(() -> {
            List<LocalMedia> medias = new ArrayList<>();
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (cameraFile != null) {
                    // length() is 0 for a missing file too, so a capture that wrote nothing ends
                    // as a cancel.
                    if (cameraFile.length() > 0) {
                        medias.add(media(cameraFile.getAbsolutePath(), null));
                    }
                } else if (result.getData() != null) {
                    Intent data = result.getData();
                    ClipData clip = data.getClipData();
                    // Multiple picks arrive as ClipData; the loop stops at maxSelectNum, so 12
                    // picked with a limit of 9 keeps the first 9.
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount() && medias.size() < model.maxSelectNum; i++) {
                            medias.add(media(clip.getItemAt(i).getUri().toString(), clip.getItemAt(i).getUri()));
                        }
                    } else if (data.getData() != null) {
                        medias.add(media(data.getData().toString(), data.getData()));
                    }
                }
            }
            // Results go back on the UI thread; an empty list (cancelled, nothing captured or no
            // data) is reported as onCancel, never as an empty result.
            ThreadUtils.runOnUiThread(() -> {
                if (medias.isEmpty()) {
                    listener.onCancel();
                } else {
                    listener.onResult(medias);
                }
                finish();
            });
        });
    }

    /** The media at path (a file path, or uri's string), compressed into compressSavePath when asked. */
    private LocalMedia media(String path, Uri uri) {
        // Runs on the IO thread for each captured file or picked Uri.
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setOriginal(model.originalImageControl);
        // Only content Uris get a mime type from the resolver; a camera file keeps none.
        media.setMimeType(uri == null ? null : appContext.getContentResolver().getType(uri));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header; when decoding fails outWidth stays negative, so a video or
        // unreadable file is not treated as an image below.
        bounds.inJustDecodeBounds = true;
        decode(path, uri, bounds);
        media.setWidth(bounds.outWidth);
        media.setHeight(bounds.outHeight);
        // Only plain files get a size here; content Uris leave it unset.
        if (uri == null) {
            media.setSize(new File(path).length());
        }
        boolean image = model.mimeType != PictureMimeType.ofVideo() && bounds.outWidth > 0;
        if (image && model.compress && !model.originalImageControl && model.compressSavePath != null) {
            // Full-size decode with no options, needed to write the JPEG.
            Bitmap bitmap = decode(path, uri, null);
            if (bitmap != null) {
                // nanoTime keeps names apart for several items compressed within one pick.
                File out = new File(model.compressSavePath, "CMP_" + System.nanoTime() + ".jpg");
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    // compressQuality (0 to 100) is the JPEG quality; a false return leaves
                    // compressPath unset and compressed false.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, model.compressQuality, os)) {
                        media.setCompressPath(out.getAbsolutePath());
                        media.setCompressed(true);
                    }
                } catch (IOException ignored) {
                    // the uncompressed file is used
                }
            }
        }
        return media;
    }

    /**
     * File paths go straight to BitmapFactory; Uris are opened through the resolver, and an IO or
     * runtime error there, such as a lost read grant, yields null like a failed decode.
     */
    private Bitmap decode(String path, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * isAdded makes a second call a no-op; the state-loss commit lets removal happen even after
     * the activity saved its state.
     */
    private void finish() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
