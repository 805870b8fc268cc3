package com.bratetia.app;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.bratetia.library.base.FrameworkFacade;

import app.core.startup.AppContext;
import app.device.ScreenUtils;
import app.lifecycle.tracking.ManagerConfig;
import app.storage.StorageConfig;
import app.storage.CacheManager;

public class DGAppApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set in attachBaseContext so the app context exists before onCreate runs.
        FrameworkFacade.app = new AppContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // utilcode's own provider does this on a device (its AAR manifest); its NetworkUtils serve
        // the request headers from any thread only once it knows the app
        Utils.init(this);

        // Framework and cache setup run only when not in a sub-process.
        if (!ScreenUtils.isSubProcess()) {
            // 工程模块
            FrameworkFacade.INSTANCE.init(this, new ManagerConfig(new ManagerConfig.Builder()));
            // 缓存
            CacheManager.init(this, new StorageConfig(new StorageConfig.Builder(this)));
        }

        // 已获取隐私合规
        if (CacheManager.getPreferences().getBoolean("privacy_can_fetch", false)) {
            // Router init waits for the stored privacy flag, which reads as false when the key is
            // absent.
            FrameworkFacade.INSTANCE.initRouter();
        }
    }
}
