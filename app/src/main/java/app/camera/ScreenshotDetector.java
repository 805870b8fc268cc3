/*
 * Detects screenshots by watching the internal and external image collections of MediaStore.
 * register records a start time and attaches one MediaObserver per collection on the main looper.
 * On each change the observer queries the newest image, fills in missing dimensions from the file
 * header, and passes the image through isScreenshot and then isDuplicate before calling the
 * listener. lastNotifyTime is shared by these steps to keep callbacks at least minInterval apart,
 * and recentPaths holds paths already reported; unregister detaches both observers so that
 * register can start again.
 */
package app.camera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ScreenshotDetector {

    /**
     * Matched against the path after it is lowercased and stripped of dashes, underscores and
     * spaces, so every entry must be written in that form.
     */
    public static final String[] screenshotKeywords = new String[] { "screenshot", "screencap", "screencapture", "截屏" };
    public static final String[] projection = new String[] {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.SIZE
    };

    public final ContentResolver resolver;
    public final List<String> recentPaths = new ArrayList<>();

    /**
     * maxRecent bounds recentPaths. minInterval is in milliseconds, the unit of
     * System.currentTimeMillis used for lastNotifyTime.
     */
    public int maxRecent = 16;
    public long minInterval = 3000;

    /**
     * register sets startTime, and isScreenshot compares it with DATE_TAKEN, which MediaStore
     * gives in epoch milliseconds, so only images taken after registration count.
     */
    public long startTime;
    public long lastNotifyTime = 0;

    /**
     * Real display size in pixels, or null when reading it threw; null skips the size check in
     * isScreenshot.
     */
    public Point screenSize;

    @Nullable
    public ScreenshotListener listener;

    public ScreenshotDetector.MediaObserver internalObserver;
    public ScreenshotDetector.MediaObserver externalObserver;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ScreenshotDetector(Context appContext) {
        // Only the application context's resolver is kept, so the detector holds no reference to
        // the passed context.
        this.resolver = appContext.getApplicationContext().getContentResolver();
        try {
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getRealSize(screenSize);
            }
        } catch (Exception e) {
            screenSize = null;
        }
    }

    public static final class ScreenshotInfo {

        public ScreenshotInfo(String file, Uri uri, int w, int h, int s) {
        }
    }

    public class MediaObserver extends ContentObserver {

        public final Uri contentUri;

        public MediaObserver(Uri targetUri, Handler handler) {
            super(handler);
            this.contentUri = targetUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Cursor cursor = null;
            try {
                // newest image in the changed collection
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O the sort and limit go through query arguments. Older versions
                    // append LIMIT 1 to the sort order string instead.
                    Bundle queryArgs = new Bundle();
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                    cursor = resolver.query(contentUri, projection, queryArgs, null);
                } else {
                    cursor = resolver.query(contentUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC limit 1");
                }
                // A null cursor or an empty result is turned into an exception, so it takes the
                // catch path below.
                if(cursor == null) {
                    throw new RuntimeException("cursor is null");
                }
                if(!cursor.moveToFirst()) {
                    throw new RuntimeException("cursor count size is 0");
                }
                int idCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int pathCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int dateTakenCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                int widthCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                int heightCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                int sizeCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                long id = cursor.getLong(idCol);
                String path = cursor.getString(pathCol);
                long dateTaken = cursor.getLong(dateTakenCol);
                int w = cursor.getInt(widthCol);
                int h = cursor.getInt(heightCol);
                int s = cursor.getInt(sizeCol);
                // When the row has no positive size, decoding with inJustDecodeBounds reads only
                // the header. If that decode fails, outWidth and outHeight are -1 and are passed
                // on unchanged.
                if(w <= 0 || h <= 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    w = options.outWidth;
                    h = options.outHeight;
                }
                Uri uri = ContentUris.withAppendedId(contentUri, id);
                // isDuplicate runs only after isScreenshot accepts, because it also records the
                // path. lastNotifyTime changes only when a listener was present.
                if (isScreenshot(path, dateTaken, w, h) && !isDuplicate(path)) {
                    if (listener != null) {
                        listener.onScreenshot(new ScreenshotInfo(path, uri, w, h, s));
                        lastNotifyTime = System.currentTimeMillis();
                    }
                }
            } catch(Exception e) {
                // on failure the listener is told with no details, unless the last callback was too recent
                String s = "ScreenshotObserver:" + ScreenshotDetector.this;
                if (lastNotifyTime != 0 && System.currentTimeMillis() - lastNotifyTime < minInterval) {
                    String.format("图片回调频率过快 上次回调时间：%s， 当前时间：%s, 时差%s", lastNotifyTime, System.currentTimeMillis(), (System.currentTimeMillis() - lastNotifyTime));
                    lastNotifyTime = System.currentTimeMillis();
                } else if(listener != null) {
                    listener.onScreenshot(null);
                    lastNotifyTime = System.currentTimeMillis();
                }
            } finally {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

    }

    /**
     * Accepts only when, in order: dateTaken is not before startTime, minInterval has passed since
     * lastNotifyTime, the image is not larger than the screen in both dimensions in either
     * orientation, and the normalized path contains a keyword. With a 1080x2400 screen, 1200x2500
     * fails as too large, while 1200x2000 passes because 2000 is not above 2400.
     */
    public final boolean isScreenshot(String path, long dateTaken, int width, int height) {
        if (dateTaken >= startTime) {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastNotifyTime != 0 && currentTimeMillis - lastNotifyTime < minInterval) {
                // a rejected callback also restarts the interval
                String.format("图片回调频率过快 上次回调时间：%s， 当前时间：%s, 时差%s", lastNotifyTime = System.currentTimeMillis(), System.currentTimeMillis(), currentTimeMillis - lastNotifyTime);
                return false;
            }
            if(screenSize != null) {
                if(width > screenSize.x && height > screenSize.y || height > screenSize.x && width > screenSize.y) {
                    String.format("图片超出屏幕大小：w:%s，h:%s", width, height);
                    return false;
                }
            }
            // A null path throws here and ends in onChange's catch. Example: /DCIM/Screen_Shot
            // 01.png becomes /dcim/screenshot01.png, which contains screenshot.
            path = path.toLowerCase().replace("-", "").replace("_", "").replace(" ", "");
            for (String keyword : screenshotKeywords) {
                if (path.contains(keyword)) {
                    return true;
                }
            }
        } else {
            String.format("图片不在有效时间内 图片时间：%s， 开始监听时间：%s", dateTaken, startTime);
        }
        return false;
    }

    /**
     * Returns true for a path among the last maxRecent recorded. Otherwise it records the path,
     * first dropping the oldest once 16 are held by default, so a path can be reported again after
     * 16 newer ones.
     */
    public final boolean isDuplicate(String path) {
        if (recentPaths.contains(path)) {
            return true;
        }
        if (recentPaths.size() >= maxRecent) {
            recentPaths.remove(0);
        }
        recentPaths.add(path);
        return false;
    }

    /**
     * Does nothing while either observer exists. From API 29 notifyForDescendants is on, so
     * changes reported on item Uris under each collection also reach the observers.
     */
    public void register() {
        if (internalObserver == null && externalObserver == null) {
            recentPaths.clear();
            startTime = System.currentTimeMillis();
            internalObserver = new ScreenshotDetector.MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
            externalObserver = new ScreenshotDetector.MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
            boolean notifyForDescendants = Build.VERSION.SDK_INT >= 29;
            resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, notifyForDescendants, internalObserver);
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, notifyForDescendants, externalObserver);
        }
    }

    /**
     * The observers are unregistered separately, with errors only printed, so both fields always
     * end null. recentPaths is also cleared, which lets register run again.
     */
    public void unregister() {
        if (internalObserver != null) {
            try {
                resolver.unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                resolver.unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }
        recentPaths.clear();
    }

    /**
     * Called on the main looper thread with a ScreenshotInfo, or with null when a change could not
     * be read.
     */
    public interface ScreenshotListener {
        void onScreenshot(ScreenshotDetector.ScreenshotInfo info);
    }
}
