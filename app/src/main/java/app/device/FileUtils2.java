package app.device;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * File and directory helpers of the bridge functions (clear cache, export logs), the media
 * screens and functions (handing on to utilcode's FileUtils) and the share panel.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** True when the path names an existing file or directory. */
    public static boolean isPathValid(String path) {
        return path != null && !path.trim().isEmpty() && new File(path).exists();
    }

    public static File toFile(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    /** Makes the directory (and its parents) when missing; false when it can't be had. */
    public static boolean ensureDirectory(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Copies a file, or a directory with all it holds, to the destination path. */
    public static boolean copyFileOrDir(String src, String dest) {
        File from = toFile(src);
        File to = toFile(dest);
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        try {
            copy(from, to);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!ensureDirectory(to)) {
                throw new IOException("can not create " + to);
            }
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(to, child.getName()));
                }
            }
        } else {
            ensureDirectory(to.getParentFile());
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Deletes everything inside the directory and keeps the directory itself. */
    public static boolean clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        boolean all = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    all &= clearDirectory(child);
                }
                all &= child.delete();
            }
        }
        return all;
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

    public static boolean fileExists(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }

    /** Copies the file, creating the target's folders; false when the source is missing or a write fails. */
    public static boolean copyFile(String sourcePath, String targetPath) {
        return fileExists(sourcePath) && copyFileOrDir(sourcePath, targetPath);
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

    /** Deletes a file or a directory with its content. */
    public static boolean delete(File file) {
        return FileUtils.delete(file);
    }

    /** Deletes a regular file; a directory is left in place (false). */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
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
