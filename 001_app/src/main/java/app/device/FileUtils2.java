package app.device;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File and directory helpers of the bridge functions (clear cache, export logs) the media
 * screens (handing on to utilcode's FileUtils) and the share panel.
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
}
