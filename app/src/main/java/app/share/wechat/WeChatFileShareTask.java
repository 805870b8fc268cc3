/*
 * Turns a file into something WeChat can open: on Android 7.0 and later it copies files from
 * outside the app cache into it, builds a FileProvider content URI and grants WeChat read access;
 * earlier releases get the plain absolute path.
 */
package app.share.wechat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.lib.common.share.api.task.ShareTask;
import app.lib.common.share.api.task.ShareTaskHost;
import app.scan.ui.ScanUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class WeChatFileShareTask extends ShareTask {

    public WeChatFileShareTask(ShareTaskHost host) {
        super(host);
    }

    public final String getFileUri(File file) {
        Context context = ScanUtils.context;
        boolean above24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        Uri uri;
        if (above24) {
            if (context != null && file != null) {
                //将文件复制到app内部
                if (!file.getAbsolutePath().startsWith(ScanUtils.getCacheDirectory())) {
                    String newPath = ScanUtils.getCacheFilePath(file.getName());
                    ScanUtils.copyFile(file.getAbsolutePath(), newPath);
                    file = new File(newPath);
                }
                uri = FileProvider.getUriForFile(
                        context,
                        ScanUtils.getProviderAuthority(),
                        file
                );
                String packageName = "com.tencent.mm";
                if (!TextUtils.isEmpty(packageName)) {
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                return uri.toString();
            } else {
                // Reached when the context or the file is null.
                return null;
            }
        } else {
            // This branch has no null check, so file must be non-null here.
            return file.getAbsolutePath();
        }
    }
}
