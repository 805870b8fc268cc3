/*
 * Static helpers for the running app: the application, which may be null, comes from
 * FrameworkFacade.app, while screen size, density and orientation come from the system's display
 * metrics. getApp, application and getContext all return getApplication's value. getString,
 * formatString and isPortrait dereference the application with no null check, so they need it to
 * be set first. compressDirectory walks a directory tree through zipEntries into one zip stream.
 */
package app.device;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.bratetia.library.base.FrameworkFacade;

import app.core.startup.AppContext;

/**
 * Process, application and screen helpers. The application comes from FrameworkFacade.app, which
 * DGAppApplication sets in attachBaseContext, so these work before CacheManager.init.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Returns null until FrameworkFacade.app is set.
     */
    public static Application getApplication() {
        AppContext app = FrameworkFacade.app;
        return app == null ? null : app.getApplication();
    }

    public static Application getApp() {
        return getApplication();
    }

    public static Application application() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    /**
     * Application.getProcessName exists only from API level 28.
     */
    public static String getProcessName() {
        return Application.getProcessName();
    }

    /**
     * With no application yet this reports the main process; otherwise a process whose name
     * differs from the package name, such as one with a ":" suffix, is a sub process.
     */
    public static boolean isMainProcess() {
        Application app = getApplication();
        return app == null || app.getPackageName().equals(getProcessName());
    }

    public static boolean isSubProcess() {
        return !isMainProcess();
    }

    public static String getString(int resId) {
        return getApplication().getString(resId);
    }

    public static int getScreenWidth() {
        // Resources.getSystem() is not tied to any activity or app configuration.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // The 0.5 rounds to the nearest pixel before the cast truncates: 10 dp at density 2.75 is
        // 27.5, plus 0.5 is 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    // --- media screens ---

    /** The string resource resId formatted with args, in the app's context. */
    public static String formatString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    // region members called by the bridge functions (Misc/Navigation, uikit)
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float density() {
        return getDensity();
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    public static boolean isPortrait() {
        // This reads the application's configuration, so it throws when there is no application,
        // while isLandscape reads the system configuration. Any orientation other than landscape,
        // undefined included, counts as portrait.
        return getApplication().getResources().getConfiguration().orientation
                != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** dp to px. */
    public static int toPx(int dp) {
        return dp2px(dp);
    }

    /** Zips the directory (its files and sub directories, by relative path) into zipPath. */
    public static void compressDirectory(String directory, String zipPath) throws java.io.IOException {
        java.io.File root = new java.io.File(directory);
        if (!root.isDirectory()) {
            // A missing path or a plain file fails here, before the zip file is created.
            throw new java.io.FileNotFoundException(directory);
        }
        java.io.File zipFile = new java.io.File(zipPath);
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        // try-with-resources closes the stream, which also writes the zip's directory, even when
        // an entry fails.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zipFile))) {
            zipEntries(out, root, "");
        }
    }

    /**
     * Entry names are relative to the root, and the root itself gets no entry: root/a/b.txt
     * becomes "a/" followed by "a/b.txt". The prefix grows by one folder per level of recursion.
     */
    private static void zipEntries(java.util.zip.ZipOutputStream out, java.io.File dir, String prefix) throws java.io.IOException {
        java.io.File[] files = dir.listFiles();
        // listFiles gives null for an unreadable directory, which is then left empty in the
        // archive.
        if (files == null) {
            return;
        }
        for (java.io.File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                // Directory entries end in "/" and carry no data, so empty folders are kept.
                out.putNextEntry(new java.util.zip.ZipEntry(name + "/"));
                out.closeEntry();
                zipEntries(out, file, name + "/");
            } else {
                out.putNextEntry(new java.util.zip.ZipEntry(name));
                java.nio.file.Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        }
    }
    // endregion

    // --- feedback ---

    public static float dpToPx(float dp) {
        // Unlike dp2px there is no rounding: 10 dp at density 2.75 gives 27.5.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The view's measured {width, height} when it may be as large as it wants. */
    public static int[] measureView(android.view.View view) {
        // UNSPECIFIED with size 0 puts no bound on the view, so the result is its natural size.
        int unspecified = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
