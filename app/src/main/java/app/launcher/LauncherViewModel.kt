/*
 * Chooses the launch-screen config to publish. It reads the bean from the config service and posts
 * it to configLiveData only when it is active right now. In every other case it posts a new bean
 * whose countdown is 1500.
 */
package app.launcher

import androidx.lifecycle.MutableLiveData
import app.lifecycle.tracking.BaseViewModel
import app.log.Logger
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.model.config.LauncherConfigBean

class LauncherViewModel : BaseViewModel() {

    val configLiveData = MutableLiveData<LauncherConfigBean>()

    fun loadConfig() {
        val configService = DGServiceManager.get(IDGConfigService::class.java)
        // A missing service and a missing bean both take the default path below.
        var launcherConfig = configService?.launcherConfigBean
        if (launcherConfig == null) {
            launcherConfig = LauncherConfigBean().apply { this.countdown = 1500 }
            configLiveData.postValue(launcherConfig)
            return
        }
        val now = System.currentTimeMillis()
        val startTime = now - launcherConfig.startDate
        val endTime = now - launcherConfig.endDate
        Logger.log("------>时间, 开始%s, 结束:%s", startTime, endTime)
        // Both bounds are inclusive. With startDate 1000 and endDate 2000, now 2000 posts the
        // configured bean, while now 2001 posts the default. A countdown of 0 also gets the
        // default.
        if (now in launcherConfig.startDate.. launcherConfig.endDate && launcherConfig.countdown >= 1) {
            Logger.log("---->展示启动页")
            configLiveData.postValue(launcherConfig)
            return
        }
        Logger.log("---->不在有效期内")
        configLiveData.postValue(LauncherConfigBean().apply { this.countdown = 1500 })
    }
}
