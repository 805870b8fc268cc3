package app.device;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * Path and directory helpers (members the media screens call), handing on to utilcode's
 * FileUtils.
 */
public final class FileUtils2 {
    private FileUtils2() {
    }

    /** The file of a path; null for a blank path. */
    public static File getFileByPath(String path) {
        return FileUtils.getFileByPath(path);
    }

    /** The last path segment ("" for a blank path). */
    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    /** The parent directory's path, or null when there is none. */
    public static String getParentPath(String path) {
        File file = FileUtils.getFileByPath(path);
        return file == null ? null : file.getParent();
    }

    /** Creates the directory if needed; true when it exists afterwards. */
    public static boolean ensureDirectory(String path) {
        return FileUtils.createOrExistsDir(path);
    }

    /** Deletes everything inside the directory, keeping the directory. */
    public static boolean cleanDirectory(String path) {
        return FileUtils.deleteAllInDir(path);
    }
}
