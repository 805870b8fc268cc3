/*
 * Shares a file through the share service that the service manager returns; when no service is
 * found it falls back to the activity's own shareFile, which receives only the path. The file name
 * is used only by the service.
 */
package app.media.editor;

import android.view.View;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGShareService;
import com.bratetia.module.media.view.FileReaderActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final FileReaderActivity activity;
    public final String filePath;
    public final String fileName;

    public ShareClickListener(FileReaderActivity activity, String filePath, String fileName) {
        this.activity = activity;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public final void onClick(View view) {
        IDGShareService service = DGServiceManager.get(IDGShareService.class);
        if (service != null) {
            service.shareFile(activity, filePath, fileName);
        } else {
            activity.shareFile(activity, filePath);
        }
    }
}
