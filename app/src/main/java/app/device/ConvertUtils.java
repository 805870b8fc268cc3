package app.device;

/**
 * Byte conversions the media code calls, handing on to utilcode's ConvertUtils.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** Uppercase hex, two digits per byte. */
    public static String bytes2HexString(byte[] bytes) {
        return com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes);
    }
}
