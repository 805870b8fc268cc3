/*
 * Static helpers for the scan screens: cache paths, main-thread posting, package and memory
 * queries, PNG encoding with size-bounded downscaling, sampled decoding, file copying and typed
 * key-value reads. The path, authority and package helpers read the static context, which must be
 * assigned first. getCacheDirectory dereferences it unchecked, while the other two accept null.
 * The memory helpers reach the system service through the framework facade's app and return 0 on
 * any failure. compressToSize calls compressToPng to measure each candidate.
 */
package app.scan.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bratetia.library.base.FrameworkFacade;

import app.storage.kv.KeyValueStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;

public final class ScanUtils {

    /**
     * Set from outside before use; read by getCacheDirectory, getProviderAuthority and
     * isPackageInstalled.
     */
    public static Context context;
    public static ExecutorService executor;
    /**
     * Created on first post and then reused; it is bound to the main looper, so posted work runs
     * on the UI thread whichever thread posts it.
     */
    public static Handler mainHandler;

    /**
     * Returns cache-dir/dgshare, creating the folder and any missing parents; the path is returned
     * whether or not creation succeeded.
     */
    public static String getCacheDirectory() {
        String path = new StringBuilder().append(context.getCacheDir().getAbsolutePath()).append(File.separator).append("dgshare").toString();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.exists()) {
            file.isDirectory();
        }
        return path;
    }

    public static void postToMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Joins the name onto the cache folder, creating that folder as a side effect; e.g. "a.png"
     * yields <cache>/dgshare/a.png.
     */
    public static String getCacheFilePath(String fileName) {
        return new StringBuilder(getCacheDirectory()).append(File.separator).append(fileName).toString();
    }

    /**
     * Appends ".provider" to the package name, so a package x.y gives x.y.provider; without a
     * context the result is just ".provider".
     */
    public static String getProviderAuthority() {
        StringBuilder stringBuilder = new StringBuilder();
        Context context2 = context;
        return stringBuilder.append(context2 == null ? "" : context2.getPackageName()).append(".provider").toString();
    }

    /**
     * True only when the package manager returns info. A null context or an empty name gives false
     * at once, and an unknown package is logged and reported as absent.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageInfo info;
        Context context2 = context;
        boolean installed = false;
        if (context2==null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }
        if (info != null) {
            installed = true;
        }
        return installed;
    }

    /**
     * Device total RAM in megabytes: bytes are divided twice by 1024 in float and truncated, e.g.
     * 4294967296 gives 4096. Any failure, including a missing service, yields 0.
     */
    public static int getTotalMemoryMb() {
        try {
            ActivityManager am = (ActivityManager) FrameworkFacade.INSTANCE.getPlatform().getApp().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            long totalMemory = outInfo.totalMem;
            return (int) (((float) totalMemory) / 1024.0f / 1024.0f);
        } catch (Exception e) {
            return 0;
        }
    }



    /**
     * Same conversion as getTotalMemoryMb, applied to the memory currently available to the
     * system.
     */
    public static int getAvailableMemoryMb() {
        try {
            ActivityManager am = (ActivityManager) FrameworkFacade.INSTANCE.getPlatform().getApp().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            long availMem = outInfo.availMem;
            return (int) (((float) availMem) / 1024.0f / 1024.0f);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns this process's total PSS in megabytes. getTotalPss is in kilobytes, so one division
     * by 1024 suffices, e.g. 153600 gives 150. Any failure or missing info returns 0.
     */
    public static int getAppPssMb() {
        android.os.Debug.MemoryInfo memoryInfo = null;
        try {
            Runtime.getRuntime().totalMemory();
            // Above API 28 the in-process Debug query is used; older releases ask ActivityManager
            // for this pid.
            if (Build.VERSION.SDK_INT > 28) {
                memoryInfo = new android.os.Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
            } else {
                ActivityManager am = (ActivityManager) FrameworkFacade.INSTANCE.getPlatform().getApp().getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memoryInfoes = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memoryInfoes != null && memoryInfoes.length > 0) {
                    memoryInfo = memoryInfoes[0];
                }
            }
            if (memoryInfo != null) {
                return (int) (((float) memoryInfo.getTotalPss()) / 1024.0f);
            }
        } catch (Exception ignored) {
        }

        return 0;
    }

    /**
     * Encodes to PNG bytes, which are lossless, so the quality value has no effect; null or
     * recycled input returns null instead of throwing.
     */
    public static byte[] compressToPng(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling waits until encoding is done; callers passing true must not touch the bitmap
        // afterwards.
        if (recycle) {
            bitmap.recycle();
        }
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception unused) {
        }
        return data;
    }

    /**
     * Downscales until the PNG encoding is at most limitLength bytes, then returns those bytes.
     * Each pass compares the current size with the limit. A ratio under 2 shrinks both sides to 80
     * percent; otherwise each side is divided by the square root of the ratio, so the area drops
     * by that ratio. E.g. 4000000 bytes against 1000000 gives ratio 4, so 1000x800 becomes
     * 500x400.
     */
    public static byte[] compressToSize(Bitmap bitmap, long limitLength) {
        Bitmap compressBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            float lastLength = ScanUtils.compressToPng(bitmap, false).length;
            double initLength = lastLength;
            double maxLength = limitLength;
            compressBitmap = bitmap;
            while (true) {
                double currentLength = lastLength;
                if (currentLength <= maxLength) {
                    break;
                }
                double ratio = currentLength / maxLength;
                double scaleWidth = ratio < 2.0d ? ((float) compressBitmap.getWidth()) * 0.8f : ((double) compressBitmap.getWidth()) / Math.sqrt(ratio);
                double scaleHeight = ratio < 2.0d ? ((float) compressBitmap.getHeight()) * 0.8f : ((double) compressBitmap.getHeight()) / Math.sqrt(ratio);
                if (compressBitmap.isRecycled() || scaleWidth <= 0.0d || scaleHeight <= 0.0d) {
                    compressBitmap = null;
                } else {
                    float sourceWidth = compressBitmap.getWidth();
                    float sourceHeight = compressBitmap.getHeight();
                    Matrix matrix = new Matrix();
                    // Per-axis factors are target over source, applied with filtering to the whole
                    // source to make a new bitmap for the next pass.
                    matrix.postScale(((float) scaleWidth) / sourceWidth, ((float) scaleHeight) / sourceHeight);
                    compressBitmap = Bitmap.createBitmap(compressBitmap, 0, 0, (int) sourceWidth, (int) sourceHeight, matrix, true);
                }
                lastLength = ScanUtils.compressToPng(compressBitmap, false).length;
            }
            String.format("实际大小%s，最后大小%s", initLength, lastLength);
        }
        // An input already within the limit comes back unscaled, encoded again as PNG.
        return compressBitmap != null ? ScanUtils.compressToPng(compressBitmap, false) : null;
    }

    /**
     * Decodes with a sample size near the target: a bounds-only pass reads the dimensions, then
     * the real decode runs. E.g. 4000x3000 against 1000x1000 gives max(4.0, 3.0) = 4, about
     * 1000x750. Null, empty or undecodable input gives null.
     */
    public static Bitmap decodeSampledBitmap(byte[] bytes, int targetWidth, int targetHeight) {
        boolean valid = bytes != null && bytes.length > 0;
        if (!valid) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            float width = options.outWidth;
            float height = options.outHeight;
            // -1 means no sampling, leaving the default of 1, so a fitting image decodes at full
            // size.
            int inSampleSize = -1;
            // Each side is checked against its own target
            if (width > targetWidth || height > targetHeight) {
                // The cast truncates: 1500x900 against 1000x1000 gives 1.5, then 1, so the decode
                // is still full size.
                inSampleSize = (int) Math.max(width / targetWidth, height / targetHeight);
            }
            boolean isCompressed = inSampleSize > 0;
            if (isCompressed) {
                options.inSampleSize = inSampleSize;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            return null;
        }


    }

    /**
     * Copies a regular file through a 2048-byte buffer, overwriting the target; a missing source
     * or a directory does nothing. An Exception during the copy deletes the partial target and is
     * not rethrown. Only a failure during that cleanup, or a non-Exception Throwable, escapes,
     * after both streams are closed.
     */
    public static void copyFile(String fileSource, String fileTarget) {
        File file = new File(fileSource);
        if (file.isFile()) {
            File pathTarget = new File(fileTarget);
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(file);
                fos = new FileOutputStream(pathTarget);
                byte[] buffer = new byte[2048];
                while (true) {
                    int length = fis.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    fos.write(buffer, 0, length);
                }
                try {
                    fis.close();
                } catch (Exception e) {
                }
                try {
                    fos.close();
                } catch (Exception e2) {
                }
            } catch (Exception e3) {
                // A failed copy removes the partially written target
                try {
                    if (pathTarget.exists()) {
                        pathTarget.delete();
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e4) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e5) {
                        }
                    }
                } catch (Throwable th) {
                    // Cleanup itself failed, e.g. delete threw a SecurityException; both streams
                    // are closed before that error propagates.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e6) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e7) {
                        }
                    }
                    throw th;
                }
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                throw th;
            }
        }
    }

    /**
     * Reads an int. Bit value 2 in flags replaces the default with 0, so default 7 with flags 2
     * falls back to 0, and with flags 0 to 7.
     */
    public static int getIntOrDefault(KeyValueStore kVStore, String key, int defaultValue, int flags, Object obj) {
        if ((flags & 2) != 0) {
            defaultValue = 0;
        }
        return kVStore.getInt(key, defaultValue);
    }

    /**
     * Shortcut passing flags 2 and no default; the store is asked with null as its fallback.
     */
    public static String getStringOrDefault(KeyValueStore kVStore, String key) {
        return getStringOrDefault(kVStore, key, null, 2, null);
    }

    // The passed default is not used; null is always the default value.
    public static String getStringOrDefault(KeyValueStore kVStore, String key, String defaultValue, int flags, Object obj) {
        int defaultMask = flags & 2;
        return kVStore.getString(key, null);
    }

    // The passed default is not used; null is always the default value.
    public static Parcelable getParcelableOrDefault(KeyValueStore kVStore, String key, Class cls, Parcelable defaultValue, int flags, Object obj) {
        int defaultMask = flags & 4;
        return kVStore.getParcelable(key, cls, null);
    }

}
