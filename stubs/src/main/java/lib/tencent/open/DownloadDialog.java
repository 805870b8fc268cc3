package lib.tencent.open;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lib.tencent.connect.auth.AuthToken;
import lib.tencent.tauth.UiListener;

/**
 * Stand-in for the QQ Open SDK's dialog offering to download QQ (lib.tencent.open.DownloadDialog),
 * which is not served: a plain dialog whose button opens the download page; a cancel reaches the
 * listener when there is one.
 */
public class DownloadDialog {
    private final AlertDialog dialog;

    public DownloadDialog(Context context, String title, String downloadUrl, UiListener listener, AuthToken token) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("手机QQ版本过低，请下载安装最新版手机QQ")
                .setPositiveButton("下载", (d, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton("取消", (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
