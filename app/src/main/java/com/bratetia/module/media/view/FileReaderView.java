/*
 * Frame layout that hosts the document reader engine and serves as its callback. openFile checks
 * the path, loads the engine synchronously if needed, empties a temp directory in the cache, works
 * out the extension and opens the file sized to this view's height; it returns null on success and
 * a message otherwise. The engine's callback can finish the host activity.
 */
package com.bratetia.module.media.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import app.device.FileUtils2;
import app.log.Logger;

import java.io.File;

public class FileReaderView extends FrameLayout implements ITbsReaderCallback {

    public FileReaderView(Context context) {
        this(context, null);
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String openFile(String filePath, String fileExt) {
        if (TextUtils.isEmpty(filePath)) {
            return "文件不存在";
        }
        // Unlike the activity's async start, this init blocks, and any non-zero code aborts with
        // that code in the message.
        if (!TbsFileInterfaceImpl.isEngineLoaded()) {
            int initEngine = TbsFileInterfaceImpl.initEngine(getContext().getApplicationContext());
            if (initEngine != 0) {
                Logger.error("FileReaderView初始化Engine失败 code:%s, %s", initEngine, "");
                return "初始化失败:" + initEngine;
            }
        }

        // A fixed directory under the cache is emptied before every open, so output from the
        // previous document never mixes with the new one.
        String tempPath = getContext().getCacheDir().getAbsolutePath() + File.separator + "TbsReaderTemp";
        FileUtils2.ensureDirectory(tempPath);
        FileUtils2.cleanDirectory(tempPath);
        Bundle bundle = new Bundle();
        //传递filePath: 文件路径
        bundle.putString("filePath", filePath);
        //传递 fileExt 文件后缀名
        if (TextUtils.isEmpty(fileExt)) {
            // With no explicit extension the path itself is scanned. "doc/report.v2.pdf" gives
            // "pdf", and a name without a dot gives "". An explicit "pdf" or ".pdf" gives "pdf".
            fileExt = filePath;
        }
        String extName = "";
        if (!TextUtils.isEmpty(fileExt)) {
            int dotIndex = fileExt.lastIndexOf(".");
            // The slash test ignores dots in folder names: "my.dir/readme" has its dot at index 2
            // and its last slash at 6, so no extension is taken, and since fileExt is the path
            // itself the result stays "".
            if (dotIndex > -1 && dotIndex > fileExt.lastIndexOf('/')) {
                extName = fileExt.substring(dotIndex + 1);
            } else if (!fileExt.equals(filePath)) {
                // A bare extension such as "pdf" is used as given.
                extName = fileExt;
            }
        }
        bundle.putString("fileExt", extName);
        //传递tempPath：解析后的文件存放目录
        bundle.putString("tempPath", tempPath);
        /// 文件阅读器高度相对宿主页面高度
        bundle.putInt("set_content_view_height", getHeight());
        // This view is passed for both object parameters and implements ITbsReaderCallback, so
        // engine actions arrive at onCallBackAction; 0 means opened, any other code becomes the
        // returned message.
        int result = TbsFileInterfaceImpl.getInstance().openFileReader(getContext(), bundle, this, this);
        Logger.info("FileReaderViewopenFileReader result" + result);
        return result == 0 ? null : "文件打开失败:" + result;
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        // Only action code 7000 with a Bundle whose typeId is 1 has an effect: the hosting
        // activity is finished if the view's context is an Activity. Other codes and payloads are
        // ignored.
        if (7000 == integer.intValue()) {
            if (!(o instanceof Bundle)) return;
            if (1 == ((Bundle) o).getInt("typeId")) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        }
    }
}
