/*
 * A Runnable that caches the version bean under the upgrade info key and removes the stored tip
 * count and tip time keys; it does nothing when the bean is null.
 */
package app.update.viewmodel;

import com.bratetia.module.upgrade.bean.AppVersionBean;

import app.storage.CacheManager;

public final class VersionSaver implements Runnable {

    public final AppVersionBean version;

    public VersionSaver(AppVersionBean version) {
        this.version = version;
    }

    @Override
    public final void run() {
        AppVersionBean it = this.version;

        if (it != null) {
            CacheManager cache = CacheManager.getInstance();
            cache.put("upgrade_app_version_info", it);
            cache.remove("upgrade_app_version_tip_count", "upgrade_app_version_tip_time");
        }
    }
}
