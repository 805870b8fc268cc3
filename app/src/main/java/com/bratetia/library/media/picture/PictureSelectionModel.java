/*
 * Collects the options of one request through chained setters that each return this. forResult
 * hands the model and listener to a new PictureRequestFragment added to the selector's activity,
 * and that fragment reads the package-private fields directly. Camera requests first ask for
 * CAMERA permission through PermissionRequest2. openExternalPreview passes paths, position and
 * theme to PicturePreviewActivity by intent and the engine through its static field, while
 * externalPictureVideo starts an ACTION_VIEW. toUri is shared with the fragment to build Uris
 * other apps can open.
 */
package com.bratetia.library.media.picture;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bratetia.library.media.picture.config.PictureMimeType;
import com.bratetia.library.media.picture.engine.ImageEngine;
import com.bratetia.library.media.picture.entity.LocalMedia;
import com.bratetia.library.media.picture.listener.OnResultCallbackListener;
import com.bratetia.library.media.watermark.Watermark;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.permission.ActionCallback;
import app.permission.PermissionRequest2;

/**
 * Options of one pick or capture; forResult starts it and reports to the listener.
 */
public final class PictureSelectionModel {
    /**
     * Its activity serves the permission request, the fragment manager, FileProvider and every
     * startActivity here.
     */
    final PictureSelector selector;
    /**
     * A PictureMimeType value; the fragment compares it with ofVideo to choose video capture and
     * to skip compression.
     */
    final int mimeType;
    final boolean camera;
    int themeId;
    /**
     * Any value above 1 asks the picker for multiple selection; the fragment keeps at most this
     * many items.
     */
    int maxSelectNum = 9;
    boolean compress;
    int compressQuality = 80;
    /**
     * Compression happens only when this is set, compress is true and original-image control is
     * off.
     */
    String compressSavePath;
    /**
     * When null, captures go to the app's cache dir.
     */
    String outputCameraPath;
    String outputSaveDir;
    boolean originalImageControl;
    int recordVideoSecond;
    /**
     * Read only by openExternalPreview, which hands it to the preview.
     */
    ImageEngine imageEngine;
    Watermark watermark;
    boolean cameraFullScreen;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * Images and videos share the one maxSelectNum limit.
     */
    public PictureSelectionModel maxVideoSelectNum(int maxSelectNum) {
        return maxSelectNum(maxSelectNum);
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressQuality(int quality) {
        this.compressQuality = quality;
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        this.compressSavePath = path;
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String path) {
        this.outputCameraPath = path;
        return this;
    }

    public PictureSelectionModel setOutputSaveDir(String dir) {
        this.outputSaveDir = dir;
        return this;
    }

    /** With original-image control the picked files are marked original and not compressed. */
    public PictureSelectionModel isOriginalImageControl(boolean control) {
        this.originalImageControl = control;
        return this;
    }

    /** Longest recording, in seconds (0: no limit). */
    public PictureSelectionModel recordVideoSecond(int seconds) {
        this.recordVideoSecond = seconds;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel watermark(Watermark watermark) {
        this.watermark = watermark;
        return this;
    }

    public PictureSelectionModel isCameraFullScreen(boolean fullScreen) {
        this.cameraFullScreen = fullScreen;
        return this;
    }

    // The system camera and picker have no options for these.
    public PictureSelectionModel isUseCustomCamera(boolean custom) {
        return this;
    }

    public PictureSelectionModel isAndroidQTransform(boolean transform) {
        return this;
    }

    public PictureSelectionModel setCaptureLoadingColor(int color) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean showCamera) {
        return this;
    }

    public PictureSelectionModel isNotPreviewDownload(boolean notDownload) {
        return this;
    }

    /** Starts the camera (once CAMERA is granted, else a cancel) or the picker; the listener gets the media or a cancel. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        // A gallery pick needs no permission and starts at once.
        if (!camera) {
            start(listener);
            return;
        }
        // A denial, permanent or not, ends as a cancel and no fragment is added.
        new PermissionRequest2(selector.activity).permissions(Manifest.permission.CAMERA).request(new ActionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                start(listener);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                listener.onCancel();
            }
        });
    }

    private void start(OnResultCallbackListener<LocalMedia> listener) {
        // The cast needs a FragmentActivity; any other Activity throws ClassCastException here.
        FragmentActivity activity = (FragmentActivity) selector.activity;
        PictureRequestFragment fragment = new PictureRequestFragment();
        // Both fields must be set before the add, since the fragment's onCreate reads them.
        fragment.model = this;
        fragment.listener = listener;
        // The fragment's onCreate runs when the transaction executes, so forResult returns before
        // the intent is launched.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, PictureRequestFragment.TAG).commitAllowingStateLoss();
    }

    /** Opens the preview of the medias' images at position (it has no download button). */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // A null or empty list opens nothing.
        if (medias == null || medias.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getPath());
        }
        // The static field is overwritten by each call, so the preview uses the engine of the most
        // recent call.
        PicturePreviewActivity.imageEngine = imageEngine;
        // A themeId of 0 makes the preview keep its default theme.
        selector.activity.startActivity(new Intent(selector.activity, PicturePreviewActivity.class)
                .putStringArrayListExtra(PicturePreviewActivity.EXTRA_PATHS, paths)
                .putExtra(PicturePreviewActivity.EXTRA_POSITION, position)
                .putExtra(PicturePreviewActivity.EXTRA_THEME, themeId));
    }

    /** Plays a video (path or URL) in an external player. */
    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    private void view(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the player open a FileProvider Uri from toUri.
        intent.setDataAndType(toUri(path), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            selector.activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no viewer installed
        }
    }

    /** A Uri other apps can open: content/http Uris as they are, files through the FileProvider. */
    Uri toUri(String path) {
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException for a path outside the provider's configured roots.
            return FileProvider.getUriForFile(selector.activity, selector.activity.getPackageName() + ".provider", new File(path));
        }
        // Below N a plain file Uri is used.
        return Uri.fromFile(new File(path));
    }

    /**
     * Mime filter for the picker intent, derived from mimeType.
     */
    String intentType() {
        return PictureMimeType.intentType(mimeType);
    }
}
