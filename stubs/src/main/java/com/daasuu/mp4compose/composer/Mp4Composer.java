/*
 * Stand-in for Mp4Composer-android's Mp4Composer (com.github.MasayukiSuda:Mp4Composer-android, on
 * JitPack only; it transcodes through MediaCodec and OpenGL). What it does for real: writes the
 * source MP4 to the destination path on a background thread and reports progress, completion or
 * failure to the listener. It does not re-encode: the size, bitrate and filter (e.g. a watermark
 * overlay) asked for are kept but not applied.
 */
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.filter.GlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {
    private final String srcPath;
    private final String destPath;
    private GlFilter filter;
    private int bitrate = -1;
    private int width;
    private int height;
    private Listener listener;
    private volatile boolean canceled;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public Mp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public Mp4Composer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        new Thread(this::compose, "mp4-composer").start();
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    private void compose() {
        File src = new File(srcPath);
        File dest = new File(destPath);
        try {
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long total = Math.max(1, src.length());
            long written = 0;
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    if (listener != null) {
                        listener.onProgress(written / (double) total);
                    }
                }
            }
            if (canceled) {
                dest.delete();
                if (listener != null) {
                    listener.onCanceled();
                }
            } else if (listener != null) {
                listener.onCompleted();
            }
        } catch (IOException | RuntimeException e) {
            dest.delete();
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    public interface Listener {
        void onProgress(double progress);

        /**
         * Never called by this stub, which copies bytes and tracks no video time; the library
         * reports the written video time through this callback while it composes.
         */
        void onCurrentWrittenVideoTime(long timeUs);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}
