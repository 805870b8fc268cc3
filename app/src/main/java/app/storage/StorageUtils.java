package app.storage;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the internal data partition.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Bytes available to the app on the data partition, in MB. */
    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** Free space of the data partition in MB, as getAvailableStorage. */
    public static long getFreeSpace() {
        return getAvailableStorage();
    }
}
