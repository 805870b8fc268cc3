package app.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the share panel.
 */
public final class FileUtils2 {
    private FileUtils2() {
    }

    /** The last path segment, e.g. "a.pdf" for "/x/a.pdf"; "" for a null path. */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }

    public static boolean fileExists(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }

    /** Copies the file, creating the target's folders; false when the source is missing or a write fails. */
    public static boolean copyFile(String sourcePath, String targetPath) {
        if (!fileExists(sourcePath) || targetPath == null) {
            return false;
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
