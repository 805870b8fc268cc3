package app.media.editor;

import com.bratetia.module.media.view.FileReaderActivity;
import com.tencent.tbs.reader.ITbsReaderCallback;

import app.log.Logger;

/**
 * Passes the reader's asynchronous initialisation result to the activity. The file is opened only
 * when the reported code is zero.
 */
public final class TbsInitCallback implements ITbsReaderCallback {
    public final FileReaderActivity activity;
    public final String filePath;
    public final String fileName;
    public final String fileExtension;

    public TbsInitCallback(FileReaderActivity activity, String filePath, String fileName, String fileExtension) {
        this.activity = activity;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
    }

    @Override
    public final void onCallBackAction(Integer num, Object obj, Object obj2) {
        // 7002 carries the result of the asynchronous reader initialisation
        if (7002 == num.intValue()) {
            // Other action codes are ignored. For 7002 the second argument is cast to Integer, so
            // a payload of any other type throws ClassCastException.
            int result = (Integer) obj;
            Logger.info("TbsFileInterfaceImpl\u5f02\u6b65\u521d\u59cb\u5316\u7ed3\u679c:" + result);
            if (result == 0) {
                activity.openFileContent(filePath, fileName, fileExtension);
            } else {
                // Any non-zero code counts as a failure, and that code is appended to the message
                // passed to showOpenError.
                activity.showOpenError(filePath, fileName, "\u521d\u59cb\u5316\u5931\u8d25" + result);
            }
        }
    }
}
