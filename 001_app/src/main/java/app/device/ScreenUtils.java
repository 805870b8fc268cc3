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

    public static String getProcessName() {
        return Application.getProcessName();
    }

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
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
