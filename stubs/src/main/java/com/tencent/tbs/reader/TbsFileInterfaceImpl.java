// Stand-in for the Tencent TBS file reader SDK (com.tencent.tbs.reader.TbsFileInterfaceImpl,
// served nowhere; its document engine is a downloaded native plugin). This reader shows plain-text
// documents (txt, log, json, xml, csv, md, ini, conf, properties, html source) in a scrolling text
// view inside the given FrameLayout. Other formats, which need the document engine, and missing
// files are refused with a non-zero code so the caller falls back (e.g. to sharing the file).
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsFileInterfaceImpl {
    public static final int ACTION_INIT_RESULT = 7002;
    public static final int ACTION_READER_EVENT = 7000;
    public static final int OK = 0;
    public static final int ERROR_NOT_INITED = -1;
    public static final int ERROR_FILE_NOT_FOUND = 1;
    public static final int ERROR_UNSUPPORTED_FORMAT = 2;
    public static final int ERROR_READ = 3;

    private static final List<String> TEXT_FORMATS = Arrays.asList(
            "txt", "log", "json", "xml", "csv", "md", "ini", "conf", "properties", "html", "htm");
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();
    private static volatile boolean engineLoaded;

    private ScrollView contentView;

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static boolean isEngineLoaded() {
        return engineLoaded;
    }

    /** The text engine needs no download: loading always succeeds and returns 0. */
    public static int initEngine(Context context) {
        engineLoaded = true;
        return OK;
    }

    /** Loads the engine and reports 7002 with the result code to callback on the main thread. */
    public static void initEngineAsync(Context context, ITbsReaderCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallBackAction(ACTION_INIT_RESULT, initEngine(context), null));
    }

    public static boolean canOpenFileExt(String fileExt) {
        return fileExt != null && TEXT_FORMATS.contains(fileExt.toLowerCase(Locale.ROOT));
    }

    /**
     * Opens the Bundle's "filePath" (format from "fileExt") in container; returns 0 when shown.
     * This text view raises no reader events, so callback is not called.
     */
    public int openFileReader(Context context, Bundle bundle, ITbsReaderCallback callback, FrameLayout container) {
        if (!engineLoaded) {
            return ERROR_NOT_INITED;
        }
        String path = bundle.getString("filePath");
        if (path == null || !new File(path).isFile()) {
            return ERROR_FILE_NOT_FOUND;
        }
        if (!canOpenFileExt(bundle.getString("fileExt"))) {
            return ERROR_UNSUPPORTED_FORMAT;
        }
        String text;
        try {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return ERROR_READ;
        }
        closeFileReader();
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextIsSelectable(true);
        contentView = new ScrollView(context);
        contentView.addView(textView);
        int height = bundle.getInt("set_content_view_height", 0);
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        return OK;
    }

    public void onSizeChanged(int width, int height) {
        if (contentView != null && contentView.getLayoutParams() != null) {
            contentView.getLayoutParams().width = width;
            contentView.getLayoutParams().height = height;
            contentView.requestLayout();
        }
    }

    public void closeFileReader() {
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        contentView = null;
    }
}
