/*
 * Streams an OkHttp response body into a file under saveDirectory and returns a Pair of a
 * BridgeRequestResp (body text or error, status code, headers) and the saved File. Bytes go to a
 * .temp file first, which is renamed to the final name, possibly with a detected extension, after
 * the stream ends. Each chunk read queues a ProgressReporter on the LocationCallback executor;
 * lastPercent, shared with those reporters, is reset to 0 when conversion ends.
 */
package app.download;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.bratetia.module.bridge.bean.BridgeRequestResp;

import app.bridge.media.FileType;
import app.http.LocationCallback;
import app.base.lib.network.http.callback.NetworkCallback;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class DownloadHandler extends NetworkCallback {
    /**
     * Highest whole percent already reported; ProgressReporter tasks read and set it from the
     * executor.
     */
    public AtomicInteger lastPercent = new AtomicInteger();
    public final String saveDirectory;
    public final String fileName;

    public DownloadHandler(String saveDirectory, String name) {
        this.saveDirectory = saveDirectory;
        fileName = name;
    }

    /**
     * Tries the encoded filename* parameter, then plain filename=, then the last URL segment; the
     * result has path separators replaced and is capped at 125 characters.
     */
    public static String parseFileName(Response response) {
        String disposition = response.headers().get("Content-Disposition");
        if (TextUtils.isEmpty(disposition)) {
            disposition = response.headers().get("content-disposition");
        }
        String fileName = null;
        if (!TextUtils.isEmpty(disposition)) {

            // For filename*=UTF-8''na%C3%AFve.txt, encoding is UTF-8 and filename decodes to
            // naïve.txt.
            Matcher m = Pattern.compile("filename\\*=\\s*(?<encoding>[^']*)''(?<filename>.*)").matcher(disposition);
            if (m.find()) {
                try {
                    // Named groups need API 26, so older versions read the same groups by index;
                    // an unknown charset throws and leaves fileName null for the next step.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String charset = m.group("encoding");
                        fileName = URLDecoder.decode(m.group("filename"), charset);
                    } else {
                        int groups = m.groupCount();
                        if (groups == 2) {
                            String charset = m.group(1);
                            fileName = URLDecoder.decode(m.group(2), charset);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            if (TextUtils.isEmpty(fileName)) {
                // Takes the value after filename=, minus optional quotes: filename="a b.pdf" gives
                // a b.pdf; URL decoding then turns any + into a space.
                Matcher m2 = Pattern.compile("filename=\"?(.*?)\"?$").matcher(disposition);

                if (m2.find()) {
                    fileName = m2.group(1);
                    try {
                        fileName = URLDecoder.decode(fileName, "UTF-8");
                    } catch (Exception ignored) {
                    }

                }

            }
        }
        // Uses the last URL segment without its query: .../files/report.pdf?token=1 gives
        // report.pdf.
        if (TextUtils.isEmpty(fileName)) {
            String url = response.request().url().toString();
            fileName = com.blankj.utilcode.util.FileUtils.getFileName(url);
            if (fileName != null && fileName.contains("?")) {
                fileName = fileName.substring(0, fileName.indexOf("?"));
            }
            try {
                fileName = URLDecoder.decode(fileName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fileName == null) {
            String url = response.request().url().toString();
            fileName = AppUtils.fileNameFromUrl(url);
            fileName = fileName.toLowerCase(Locale.ROOT);
        }
        // Slashes in a name would point into another directory, so both kinds become underscores.
        fileName = fileName.replace("/", "_").replace("\\", "_");
        // Keeps the tail so the extension survives: a 200-character name loses its first 75.
        if (fileName != null && fileName.length() > 125) {
            fileName = fileName.substring(fileName.length() - 125);
        }

        return fileName;
    }

    @Override
    public Object convertResponse(Response response, int taskId) throws Exception {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        ResponseBody body = null;
        Pair pair = null;
        Headers headers = response.headers();
        Map<String, String> headersMap = new HashMap<>();
        // One value per header name; for a repeated header Headers.get keeps only the last.
        for (String key : headers.names()) {
            String value = headers.get(key);
            headersMap.put(key, value);
        }
        // The X-Request-ID sent with the request goes into the map, replacing a response header
        // spelled the same.
        String requestId = response.request().headers().get("X-Request-ID");
        if (requestId != null) {
            headersMap.put("X-Request-ID", requestId);
        }
        try {
            body = response.body();
            if (body == null) {
                pair = new Pair(null, null);
                return pair;
            }
            if (!response.isSuccessful()) {
                BridgeRequestResp ret = new BridgeRequestResp(body.string(), response.code(), headersMap);
                pair = new Pair(ret, null);
                return pair;
            }
            is = body.byteStream();
            long total = body.contentLength();
            long sum = 0;
            File dir = new File(saveDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = this.fileName;
            if (TextUtils.isEmpty(fileName)) {
                fileName = parseFileName(response);
            }
            if (fileName == null) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
            // The partial download carries a .temp suffix until the stream is fully written.
            File tempFie = new File(dir, fileName + ".temp");
            File file = null;
            fos = new FileOutputStream(tempFie);
            // Each read posts a ProgressReporter with the running total, so a 10,000-byte body
            // with 2048-byte reads posts at least five tasks.
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // 通知进度
                LocationCallback.getInstance().getExecutor().execute(new ProgressReporter(this, sum, total, taskId));
            }
            fos.flush();
            // A name with no dot gets the extension from AppUtils.getFileType run on the temp
            // file, when it finds a type.
            if (!fileName.contains(".")) {
                FileType fileType = AppUtils.getFileType(tempFie.getAbsolutePath());
                if (fileType != null) {
                    fileName = fileName + fileType.getName();
                }
            }
            file = new File(dir, fileName);
            tempFie.renameTo(file);
            BridgeRequestResp ret = new BridgeRequestResp(body.string(), response.code(), headersMap);
            pair = new Pair(ret, file);
            return pair;
        } catch (Exception e) {
            // Failures while writing return the exception message with the response status and no
            // file.
            BridgeRequestResp ret = new BridgeRequestResp(e.getMessage(), response.code(), headersMap);
            pair = new Pair(ret, null);
            return pair;
        } finally {
            this.lastPercent.set(0);
            try {
                if (body != null) {
                    body.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
            try {
                // The output stream has its own try so an IOException while closing the body or
                // input stream does not keep it open.
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
