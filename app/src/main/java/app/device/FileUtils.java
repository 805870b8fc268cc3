/*
 * Copies an InputStream into a file, creating the file and its parent directory when needed, and
 * reports fractional progress if a listener is given. writeFileFromStream turns a path into a File
 * through FileUtils2 and overwrites it. writeFile reports failure as false, printing the exception
 * rather than throwing it.
 */
package app.device;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    /**
     * 如果文件的下载进度是可以知道的，可以设置该接口
     */
    public interface ProgressListener {
        /**
         * Receives the fraction written so far, starting with 0 before any bytes are copied.
         */
        void onProgress(double progress);
    }


    /**
     * Returns true only after every byte is copied and flushed. append chooses between extending
     * and truncating an existing file, and both buffers are 524288 bytes.
     */
    public static boolean writeFile(File file, InputStream is, boolean append, ProgressListener listener) {
        if (is == null) {
            return false;
        }
        boolean ret = ensureFileExists(file);
        if (ret) {
            OutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file, append),
                        524288);
                if (listener == null) {
                    byte[] b = new byte[524288];
                    int i;
                    while ((i = is.read(b)) != -1) {
                        os.write(b, 0, i);
                    }
                } else {
                    // The total comes from available(), which counts only the bytes readable
                    // without blocking. For example, 1,000,000 available followed by one
                    // 524,288-byte read reports 0.524288.
                    double totalLen = is.available();
                    listener.onProgress(0);
                    byte[] b = new byte[524288];
                    int i;
                    int len = 0;
                    while ((i = is.read(b)) != -1) {
                        os.write(b, 0, i);
                        len += i;
                        listener.onProgress(len / totalLen);
                    }
                }
                os.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            String infoMsg = "create file <" + file + "> failed.";
        }
        return false;
    }

    /**
     * True when the path names an existing regular file or a new empty file could be created. An
     * existing directory at that path yields false.
     */
    private static boolean ensureFileExists(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        // The parent directory must exist or be creatable before createNewFile can succeed.
        if (!FileUtils2.ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将输入流写入文件
     *
     * @param filePath    文件路径
     * @param inputStream 输入流
     * @return {@code true}: 写入成功<br>{@code false}: 写入失败
     */
    public static boolean writeFileFromStream(String filePath, InputStream inputStream) {
        return writeFile(FileUtils2.toFile(filePath), inputStream, false, null);
    }
}
