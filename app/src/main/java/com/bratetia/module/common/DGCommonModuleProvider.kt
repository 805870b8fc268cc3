/*
 * Sets up shared services when the app starts. Crash reporting is configured in every process, and
 * the remaining setup runs only in the main process: permissions, channel info, location, the
 * statistics pipeline, network-change tracking, clipboard scheme routing and a status listener.
 * The statistics steps follow a fixed order. The settings are built first, then the reporter that
 * uses them. That reporter gets three delayed flush tasks on the shared TaskScheduler, the upload
 * thread is started, and device, version and time-zone fields are filled before scheduleInit runs.
 * State is shared through process-wide singletons: StatConfig.Holder.INSTANCE,
 * TaskScheduler.instance and ChannelStore.
 */
package com.bratetia.module.common

import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import app.kit.base.device.info.DeviceInfo
import app.kit.base.device.info.DeviceInfoTask
import app.kit.base.device.info.NetworkState
import app.device.ScreenUtils
import app.device.UdidUtils
import app.permission.PermissionConfig
import app.analytics.FlushTask
import app.analytics.NetworkChangeListener
import app.analytics.StatConfig
import app.analytics.StatReporter
import app.analytics.StatSettings
import stat.sync.LongFlushTask
import stat.sync.MediumFlushTask
import stat.sync.ShortFlushTask
import stat.sync.TaskScheduler
import app.lifecycle.tracking.StatusSource
import app.storage.CacheManager
import app.util.AppUtils
import app.channel.ChannelStore
import app.channel.ClipboardChannelReader
import app.scheme.SchemeRouter
import app.scheme.WarmUpTask
import device.report.BatchDeviceReporter
import device.report.DeviceReporter
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.base.PermissionInterceptor
import com.bratetia.module.network.DGJwtHelper
import com.tencent.bugly.crashreport.CrashReport
import java.util.Calendar
import location.api.LocationFacade

@ModuleAppAnno
class DGCommonModuleProvider : BaseModuleProvider() {
    override fun onCreate(application: Application) {
        super.onCreate(application)
        // Crash uploads are enabled only when this process is the main process. Reports are tagged
        // with the device udid and the channel read from the DG_APP_CHANNEL manifest meta-data.
        val strategy = CrashReport.UserStrategy(application)
        strategy.isUploadProcess = ScreenUtils.isMainProcess()
        strategy.setDeviceID(UdidUtils.getUdid())
        strategy.appChannel = AppUtils.getMetaData("DG_APP_CHANNEL")
        CrashReport.initCrashReport(application, "", AppUtils.isDebug(), strategy)
    }

    override fun onDestroy() {}

    override fun onMainProcessCreate(application: Application) {
        super.onMainProcessCreate(application)

        PermissionConfig.enabled = true
        PermissionConfig.interceptor = PermissionInterceptor()

        // 刷新渠道信息
        ChannelStore.defaultChannel = AppUtils.getMetaData("DG_APP_CHANNEL")
        // The stored first-install channel, if any, overrides nothing yet. It is kept next to the
        // manifest default so later readers can choose between them.
        ChannelStore.channel = CacheManager.prefs().getString("channel_first_install_channel", "")
        // If the channel_first_launch key is absent, this is the first launch. Writing the key
        // right away means this block runs once per install.
        if (!CacheManager.prefs().contains("channel_first_launch")) {
            ChannelStore.reported = true
            CacheManager.prefs().putBoolean("channel_first_launch", false)
            // The clipboard is read only when no install channel was stored, and only after a
            // one-second delay.
            if (ChannelStore.channel.isNullOrEmpty()) {
                // 首次安装且渠道为空时，延迟再获取渠道
                AppUtils.runDelayed(1000L, ClipboardChannelReader(ChannelStore))
            }
        }

        // Location: stat events and bridge functions read the last fix through the facade
        LocationFacade.InstanceHolder.INSTANCE.init(application)

        //埋点模块初始化
        val statConfig = StatConfig.Holder.INSTANCE
        // One settings object is built and shared by the config and its reporter, so both use the
        // same storage, reporter and JWT key and secret.
        val builder = StatSettings.Builder(application)
        builder.enabled = false
        builder.storage = BatchDeviceReporter()
        builder.reporter = DeviceReporter()
        builder.appKey = DGJwtHelper.getJwtKey()
        builder.appSecret = DGJwtHelper.getJwtSecret()
        val statSettings = builder.build()

        application.applicationContext
        statConfig.settings = statSettings
        statConfig.reporter = StatReporter(statSettings)

        // 去初始化定时器
        synchronized(TaskScheduler::class.java) {
            // Creating the scheduler under the class lock gives every caller the same single
            // instance.
            if (TaskScheduler.instance == null) {
                TaskScheduler.instance = TaskScheduler()
            }
        }
        val reporter = statConfig.reporter
        // 为上报器注册三个周期的定时任务
        synchronized(TaskScheduler::class.java) {
            if (reporter == null) {
                String.format("参数错误！")
            } else if (TaskScheduler.instance.registrations.get(reporter) != null) {
                String.format("重复注册相同对象！")
            } else {
                val shortTask = ShortFlushTask(reporter)
                val mediumTask = MediumFlushTask(reporter)
                val longTask = LongFlushTask(reporter)
                val registration = TaskScheduler.Registration(shortTask, mediumTask, longTask)
                TaskScheduler.instance.registrations.put(reporter, registration)
                // The three flush tasks are first posted to the scheduler's handler after 10 s, 30
                // s and 120 s.
                TaskScheduler.instance.handler.postDelayed(shortTask, Math.max(10000L, 10000L))
                TaskScheduler.instance.handler.postDelayed(mediumTask, Math.max(30000L, 30000L))
                TaskScheduler.instance.handler.postDelayed(longTask, Math.max(120000L, 120000L))
            }
        }

        // 启动上报线程
        if (!statConfig.isRunning()) {
            // Each part of the upload pipeline is created only when missing. The thread is started
            // before its looper is handed to the Handler, since the handler needs a running
            // looper.
            if (statConfig.handlerThread == null) {
                statConfig.handlerThread = HandlerThread(StatConfig::class.java.name).also { it.start() }
            }
            if (statConfig.handler == null) {
                statConfig.handler = Handler(statConfig.handlerThread.looper)
            }
            if (statConfig.flushTask == null) {
                statConfig.flushTask = FlushTask(statConfig)
            }
            statConfig.start()
        }

        // 屏幕分辨率及应用信息
        statConfig.resolution = "${ScreenUtils.getScreenWidth()}*${ScreenUtils.getScreenHeight()}"
        statConfig.appVersion = AppUtils.getAppVersion()
        // The install and promotion channels both come from the settings' channel. The device id
        // is taken from the settings' session id.
        statConfig.installChannel = statSettings.channel
        statConfig.promotionChannel = statSettings.channel
        statConfig.deviceId = statSettings.sessionId

        // 设置时区偏移
        val calendar = Calendar.getInstance()
        // The offset is in minutes with the sign flipped, so zones east of UTC are negative. For
        // UTC+8 with no DST: -(28,800,000 + 0) / 60,000 = -480.
        val offset = -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (60 * 1000)
        statConfig.timeZoneOffset = offset

        if (!CacheManager.prefs().contains("first_launch")) {
            CacheManager.prefs().putBoolean("first_launch", false)
        }
        statConfig.scheduleInit()

        // 网络变化监听
        val listener = NetworkChangeListener(statConfig)
        // Network state changes are passed through the listener into the shared stat config.
        DeviceInfo.init(DeviceInfoTask(NetworkState.Observer.Holder.INSTANCE, listener))

        AppUtils.runDelayed(1000L) { SchemeRouter.jumpFromClipboard() }

        FrameworkFacade.status.addStatusListener(StatusChangeListener())
    }

    /**
     * Each status change posts WarmUpTask to run 500 ms later.
     */
    class StatusChangeListener : StatusSource.StatusListener {

        override fun onStatusChange() {
            AppUtils.runDelayed(500L, WarmUpTask.INSTANCE)
        }
    }
}
