/*
 * Shows a document in an in-app reader view, titled from the passed name or, if that is empty, the
 * URL-decoded file name from the path. If the reader engine is loaded the file opens at once;
 * otherwise the engine starts asynchronously with a callback holding the same path, name and
 * extension. Open failures go through showOpenError, which shows the message and then schedules a
 * share task, and the reader is closed when the activity finishes or is destroyed.
 */
package com.bratetia.module.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.DGNavigationBar;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import app.device.FileUtils2;
import app.device.ScreenUtils;
import app.media.editor.CloseClickListener;
import app.media.editor.ShareClickListener;
import app.media.editor.ShareRunnable;
import app.media.editor.TbsInitCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 文件预览页面
 */
public class FileReaderActivity extends Activity {
    public static final int DEFAULT_FLAG = 0;
    public FileReaderView readerView;
    public TextView failureText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_file_reader);
        // Any of the three extras may be missing, in which case it reads as null and is handled
        // below.
        String filePath = getIntent().getStringExtra("file_path");
        String fileName = getIntent().getStringExtra("file_name");
        String fileExt = getIntent().getStringExtra("file_ext");
        readerView = findViewById(R.id.file_reader);
        failureText = findViewById(R.id.tv_open_fail);
        DGNavigationBar dgNavigationBar = findViewById(R.id.nav_bar);
        String title = fileName;
        if (TextUtils.isEmpty(fileName)) {
            title = FileUtils2.getFileName(filePath);
            if (title != null && title.length() > 0) {
                try {
                    //先转义孤立的 % 与 +，再做 URL 解码
                    String temp = title.replaceAll("\\%(?![0-9a-fA-F]{2})", "%25");
                    String temp2 = temp.replaceAll("\\+", "%2B");
                    String res = URLDecoder.decode(temp2, "utf-8");
                    title = res;
                } catch (UnsupportedEncodingException e1) {
                    // UTF-8 is a charset every Java runtime must support, so this branch only
                    // turns the checked exception into an error.
                    throw new AssertionError(e1);
                }
            } else title = "";
        }
        dgNavigationBar
                .setTitleText(title)
                .setOnBackClickListener(new CloseClickListener(this))
                .setMoreIconVisibility(true)
                .setOnMoreClickListener(new ShareClickListener(this, filePath, fileName));

        // When not loaded, init runs asynchronously and TbsInitCallback receives the same three
        // values; an exception thrown while starting init is shown as an open error.
        if (TbsFileInterfaceImpl.isEngineLoaded()) {
            openFileContent(filePath, fileName, fileExt);
        } else {
            try {
                TbsFileInterfaceImpl.initEngineAsync(this, new TbsInitCallback(this, filePath, fileName, fileExt));
            } catch (Exception e) {
                showOpenError(filePath, fileName, "打开文档失败:" + e.getMessage());
            }
        }
    }

    public final void openFileContent(String filePath, String filename, String ext) {
        String error = "";
        try {
            // openFile returns null or "" on success and a message otherwise; exceptions are
            // folded into the same message, so both reach showOpenError.
            error = readerView.openFile(filePath, ext);
        } catch (Exception e) {
            error = "文件打开异常:" + e.getMessage();
        }
        if (!TextUtils.isEmpty(error)) {
            showOpenError(filePath, filename, error);
        }
    }

    public final void showOpenError(String filePath, String filename, String error) {
        // The error text is filled into the media_preview_fail_format template before the label is
        // made visible.
        failureText.setText(ScreenUtils.formatString(R.string.media_preview_fail_format, error));
        failureText.setVisibility(View.VISIBLE);
        // The share task is posted on the label 500 ms later, after the failure text is on screen.
        failureText.postDelayed(new ShareRunnable(this, filePath, filename), 500L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the display width and the height below the reader's top edge: on a display 2000
        // pixels tall with the reader starting at y=200, the engine gets 1800.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        int[] locations = new int[2];
        readerView.getLocationOnScreen(locations);

        TbsFileInterfaceImpl.getInstance().onSizeChanged(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels - locations[1]);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes only when finishing, so pausing for another app keeps the document open; the
        // child-count check skips closing when nothing was opened.
        if (isFinishing()) {
            if (readerView != null && readerView.getChildCount() > 0) {
                readerView.removeAllViews();
                TbsFileInterfaceImpl.getInstance().closeFileReader();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers destroys without a finishing pause; after onPause has removed the views the child
        // count is 0, so the reader is not closed twice.
        if (readerView != null && readerView.getChildCount() > 0) {
            readerView.removeAllViews();
            TbsFileInterfaceImpl.getInstance().closeFileReader();
        }
    }

    /**
     * Shares the file through a chooser; on API 24 and above the file goes out through the app's
     * ".provider" FileProvider authority with a read grant.
     */
    public final void shareFile(Context context, String path) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".provider", new File(path));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时授权
        } else {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            builder.detectFileUriExposure();
            uri = Uri.fromFile(new File(path));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            shareIntent.setType(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        } catch (Exception e) {
            shareIntent.setType("*/*");
        } finally {
            try {
                media.release();
            } catch (Exception ignored) {
            }
        }
        // setFlags replaces the flags set so far, so the read grant is added again; NEW_TASK lets
        // a non-activity context start the chooser.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时授权
        context.startActivity(Intent.createChooser(shareIntent, "分享"));
    }
}
