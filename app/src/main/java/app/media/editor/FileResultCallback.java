/*
 * Receives the document picker's Uri on behalf of MediaFileProxy and turns it into a cancel, a
 * failure or a copy run by CacheWriter on a background thread. Each outcome goes to the proxy's
 * listener, which is looked up at the moment of reporting; if the listener is null at that point,
 * nothing is reported.
 */
package app.media.editor;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.InputStream;

import app.util.AppUtils;
import app.log.Logger;
import app.bridge.media.ResultCallback;

/**
 * Handles the Uri from the document picker. The proxy stays attached until the next chooseFile
 * call replaces it, so the copy's result still finds its listener.
 * A null Uri means the picker was cancelled; otherwise
 * the content is opened and handed to a background copy.
 */
public final class FileResultCallback implements ActivityResultCallback<Uri> {
    public final MediaFileProxy fragment;

    public FileResultCallback(MediaFileProxy fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Uri uri) {
        Logger.debug("MediaFileProxy result: " + uri);
        if (uri == null) {
            ResultCallback<File> callback = fragment.getListener();
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            InputStream stream;
            // Opening can fail in two ways: a missing activity or content resolver leaves the
            // stream null, and an exception reports a read failure whose message includes the Uri
            // before returning.
            try {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    ContentResolver contentResolver = activity.getContentResolver();
                    if (contentResolver != null) {
                        stream = contentResolver.openInputStream(uri);
                    } else {
                        stream = null;
                    }
                } else {
                    stream = null;
                }
            } catch (Exception e) {
                ResultCallback<File> callback = fragment.getListener();
                if (callback == null) {
                    return;
                }
                AppUtils.notifyFailed(callback, 0, "\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25:" + uri, 1, null);
                return;
            }
            // The display name comes from the document's metadata; requireContext throws if the
            // proxy is no longer attached to a context.
            DocumentFile document = DocumentFile.fromSingleUri(fragment.requireContext(), uri);
            String displayName = document == null ? null : document.getName();
            // The copy needs both an open stream and a non-empty name, and the stream then passes
            // to CacheWriter; otherwise any stream that was opened is closed here and a failure is
            // reported.
            if (stream != null && displayName != null && displayName.length() != 0) {
                // copy the picked file in the background
                InputStream content = stream;
                AppUtils.execute(() -> new CacheWriter(displayName, content, fragment).write());
            } else {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
                ResultCallback<File> callback = fragment.getListener();
                if (callback != null) {
                    AppUtils.notifyFailed(callback, 0, "\u65e0\u6cd5\u8bfb\u53d6\u6240\u9009\u6587\u4ef6", 1, null);
                }
            }
        }
    }
}
