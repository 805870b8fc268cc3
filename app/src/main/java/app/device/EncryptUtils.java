package app.device;

/**
 * Digest output helpers.
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    /** Lowercase hex, two digits per byte; "" for null or empty input. */
    public static String bytesToHex(byte[] bytes) {
        return bytes == null ? "" : com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes, false);
    }
}
