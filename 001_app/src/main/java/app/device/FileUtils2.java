package app.device;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * File helpers the media code calls, handing on to utilcode's FileUtils.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static File toFile(String path) {
        return FileUtils.getFileByPath(path);
    }

    public static File getFileByPath(String path) {
        return FileUtils.getFileByPath(path);
    }

    /** The absolute path of a file; "" for null. */
    public static String pathOf(File file) {
        return file == null ? "" : file.getAbsolutePath();
    }

    public static boolean exists(String path) {
        return FileUtils.isFileExists(path);
    }

    public static boolean exists(File file) {
        return FileUtils.isFileExists(file);
    }

    public static boolean isFileExists(String path) {
        return FileUtils.isFileExists(path);
    }

    public static boolean isFile(String path) {
        return FileUtils.isFile(path);
    }

    public static boolean isDir(String path) {
        return FileUtils.isDir(path);
    }

    /** True for an existing regular file. */
    public static boolean isFileValid(File file) {
        return file != null && file.isFile();
    }

    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    public static String getExtension(String path) {
        return FileUtils.getFileExtension(path);
    }

    /** The parent directory's path with a trailing separator, e.g. "/a/b/" for "/a/b/c.jpg". */
    public static String getParentPath(File file) {
        return FileUtils.getDirName(file);
    }

    public static long getFileLength(String path) {
        return FileUtils.getFileLength(path);
    }

    /** MD5 of the file's bytes as uppercase hex; "" when it can't be read. */
    public static String getFileHash(File file) {
        return FileUtils.getFileMD5ToString(file);
    }

    public static boolean createOrExistsDir(String path) {
        return FileUtils.createOrExistsDir(path);
    }

    public static boolean ensureDirectory(File dir) {
        return FileUtils.createOrExistsDir(dir);
    }

    /** Deletes a file or a directory with its content. */
    public static boolean delete(File file) {
        return FileUtils.delete(file);
    }

    /** Deletes a regular file; a directory is left in place (false). */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return FileUtils.copy(srcPath, destPath);
    }

    public static boolean copyOrMoveFile(File src, File dest, FileUtils.OnReplaceListener listener, boolean isMove) {
        return isMove ? FileUtils.move(src, dest, listener) : FileUtils.copy(src, dest, listener);
    }

    public static boolean copyOrMoveDir(File src, File dest, FileUtils.OnReplaceListener listener, boolean isMove) {
        return isMove ? FileUtils.move(src, dest, listener) : FileUtils.copy(src, dest, listener);
    }

    public static List<File> listFilesInDirWithFilter(File dir, FileFilter filter, boolean isRecursive) {
        return FileUtils.listFilesInDirWithFilter(dir, filter, isRecursive);
    }

    public static boolean isExist(String path) {
        return FileUtils.isFileExists(path);
    }

    /** The absolute path of a file; null for null. */
    public static String toPath(File file) {
        return file == null ? null : file.getAbsolutePath();
    }

    /** True for an existing file whose header is a known image type. */
    public static boolean isImage(File file) {
        return file != null && file.isFile() && com.blankj.utilcode.util.ImageUtils.isImage(file);
    }
}
