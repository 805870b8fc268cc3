/*
 * Keeps the activity, path and name given at construction and, each time run is called, looks up
 * the share service anew, then routes the share through that service or through the activity.
 */
package app.media.editor;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGShareService;
import com.bratetia.module.media.view.FileReaderActivity;

/**
 * Same share routing as ShareClickListener, packaged as a Runnable. A null service lookup falls
 * back to system sharing.
 */
public final class ShareRunnable implements Runnable {
    public final FileReaderActivity activity;
    public final String filePath;
    public final String fileName;

    public ShareRunnable(FileReaderActivity activity, String filePath, String fileName) {
        this.activity = activity;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        IDGShareService service = DGServiceManager.get(IDGShareService.class);
        if (service != null) {
            service.shareFile(activity, filePath, fileName);
        } else {
            // The fallback takes no name, so fileName matters only on the service branch.
            activity.shareFile(activity, filePath);
        }
    }
}
