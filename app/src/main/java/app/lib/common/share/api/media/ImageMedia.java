package app.lib.common.share.api.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image from a network url (sourceType 0), a local file (1) or bytes (2). A network image is
 * downloaded on the first getData() and kept.
 */
public class ImageMedia extends ShareMedia {
    public int sourceType;
    private File localFile;
    private byte[] data;

    public ImageMedia(Context context, String url) {
        this.url = url;
        this.sourceType = 0;
    }

    public ImageMedia(Context context, File file) {
        this.localFile = file;
        this.url = file == null ? null : file.getAbsolutePath();
        this.sourceType = 1;
    }

    public ImageMedia(Context context, byte[] data) {
        this.data = data;
        this.sourceType = 2;
    }

    public boolean isUrl() {
        return sourceType == 0 && url != null && url.startsWith("http");
    }

    public boolean isNetworkImage() {
        return isUrl();
    }

    /** The image's file, null unless it was made from one. */
    public File getLocalFile() {
        return localFile;
    }

    /** The image's bytes; null when the file cannot be read or the download fails. */
    public byte[] getData() {
        if (data == null) {
            if (sourceType == 1 && localFile != null) {
                try (InputStream in = new FileInputStream(localFile)) {
                    data = readAll(in);
                } catch (IOException e) {
                    return null;
                }
            } else if (isUrl()) {
                data = download(url);
            }
        }
        return data;
    }

    /** The image decoded, null when there are no bytes or they are no image. */
    public Bitmap getBytes() {
        byte[] bytes = getData();
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}
