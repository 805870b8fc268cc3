package app.bridge.util;

/**
 * Hex text of bytes.
 */
public final class HexUtils {

    private HexUtils() {
    }

    /** Lowercase hex, two digits per byte; null for null or empty input. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes, false);
    }
}
