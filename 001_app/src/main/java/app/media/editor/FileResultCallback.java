package app.media.editor;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;

import d.p.b.g0;
import d.p.b.v;
import d.p.b.y;

import i.a.e0;
import i.a.p0;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import app.base.CallbackHelper;
import app.log.Logger;
import app.bridge.media.ResultCallback;

/**
 * Handles the Uri from the document picker. A null Uri means the picker was cancelled; otherwise
 * the content is opened and handed to a background copy.
 */
public final class FileResultCallback implements d.a.g.b_2 {
    public final MediaFileProxy fragment;

    public FileResultCallback(MediaFileProxy fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object obj) {
        Uri uri = (Uri) obj;
        Logger.debug("MediaFileProxy result: " + uri);
        // Stays null unless the fragment is still attached to an activity.
        y fragmentManager = null;
        if (uri == null) {
            // The callback may be null in every branch, and the result is then dropped without
            // notice.
            ResultCallback<File> callback = fragment.callback;
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            InputStream stream;
            try {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    ContentResolver contentResolver = activity.getContentResolver();
                    if (contentResolver != null) {
                        // If this throws, a read error is reported and the method returns early,
                        // which skips the fragment-manager steps below.
                        stream = contentResolver.openInputStream(uri);
                    } else {
                        stream = null;
                    }
                } else {
                    stream = null;
                }
            } catch (Exception e) {
                ResultCallback<File> callback = fragment.callback;
                if (callback == null) {
                    return;
                }
                CallbackHelper.onError(callback, 0, "\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25:" + uri, 1, null);
                return;
            }
            d.m.a.b_2 document = (d.m.a.b_2) d.m.a.a.a(fragment.requireContext(), uri);
            String displayName = d.i.b.f_2.R(document.a, document.b, "_display_name", null);
            // Both an open stream and a non-empty display name are required. A missing activity or
            // content resolver leaves the stream null, so the error branch runs.
            if (stream != null && displayName != null && displayName.length() != 0) {
                // copy the picked file in the background
                e.g.a.b.b.b_2.W0(p0.d, e0.b, null, new FileCopyTask(displayName, stream, fragment, null), 2, null);
            } else {
                ResultCallback<File> callback = fragment.callback;
                if (callback != null) {
                    CallbackHelper.onError(callback, 0, "\u65e0\u6cd5\u8bfb\u53d6\u6240\u9009\u6587\u4ef6", 1, null);
                }
            }
        }
        d.p.b.m activity = fragment.getActivity();
        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
        }
        if (fragmentManager != null) {
            fragmentManager.L();
            v host = fragmentManager.q;
            if (host != null) {
                host.e.getClassLoader();
            }
            ArrayList<g0.a> ops = new ArrayList<>();
            y attachedManager = fragment.mFragmentManager;
            // A fragment may only be removed through the manager it is attached to. Any other
            // manager is rejected with IllegalStateException.
            if (attachedManager != null && attachedManager != fragmentManager) {
                throw new IllegalStateException("Cannot remove Fragment attached to a different FragmentManager. Fragment "
                        + fragment.toString() + " is already attached to a FragmentManager.");
            }
            g0.a op = new g0.a(3, fragment);
            ops.add(op);
            op.c = 0;
            op.d = 0;
            op.e = 0;
            op.f = 0;
        }
    }
}
