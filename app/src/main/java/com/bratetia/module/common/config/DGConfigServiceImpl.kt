/*
 * Every getter reads the volatile config field, so a replacement made on the callback thread is
 * seen by callers on other threads. While no configuration is held, each getter returns null,
 * except appEnvironmentConfig, which returns a new default bean. The URL checks match against the
 * configured rule lists through WebViewUtils.matchesAnyRule.
 */
package com.bratetia.module.common.config

import app.bridge.WebViewUtils
import app.config.api.ServiceHolder
import app.log.Logger
import app.storage.CacheManager
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.model.config.AppEnvironmentConfigBean
import com.bratetia.module.model.config.AppGlobalConfigBean
import com.bratetia.module.model.config.BridgeInjectConfigBean
import com.bratetia.module.model.config.BridgeNavBarConfigBean
import com.bratetia.module.model.config.BridgeShareConfigBean
import com.bratetia.module.model.config.HomePageConfigBean
import com.bratetia.module.model.config.LauncherConfigBean
import com.bratetia.module.network.biz.BizCallback
import com.google.gson.Gson

/**
 * The remote configuration from `loadConfig`. Starts from the last good configuration kept in the
 * key-value store and loads a new one at once; each good answer replaces it, is kept, and its
 * home page configuration is posted as `bridge_home_page_config`. A failed load keeps the current
 * one.
 */
@ServiceAnno(value = [IDGConfigService::class], autoInit = true)
class DGConfigServiceImpl : IDGConfigService {

    private val gson = Gson()
    private val serviceHolder = ServiceHolder()

    /**
     * Initialized from readCache before init calls refresh, since initializers and init blocks run
     * in declaration order. A good cached copy is therefore in place while the first load is in
     * flight.
     */
    @Volatile
    private var config: AppGlobalConfigBean? = readCache()

    init {
        refresh()
    }

    override val launcherConfigBean: LauncherConfigBean?
        get() = config?.launcherConfig

    override val homePageConfig: HomePageConfigBean?
        get() = config?.homePageConfig

    override val bridgeShareConfigBean: BridgeShareConfigBean?
        get() = config?.bridgeShareConfig

    override val bridgeNavBarConfig: BridgeNavBarConfigBean?
        get() = config?.bridgeNavBarConfig

    override val appEnvironmentConfig: AppEnvironmentConfigBean
        get() = config?.appEnvironmentConfig ?: AppEnvironmentConfigBean()

    override val injectList: List<BridgeInjectConfigBean>?
        get() = config?.injectList

    override fun isShowMoreMenu(url: String?): Boolean {
        // With no configuration, the rule list passed is null.
        return WebViewUtils.matchesAnyRule(config?.showMoreMenuUrls, url)
    }

    override fun isInterceptUrl(url: String?): Boolean {
        return WebViewUtils.matchesAnyRule(config?.interceptUrls, url)
    }

    override fun refresh() {
        // Only the creation of the call is guarded here; failures of the request itself arrive in
        // onFailed.
        val call = try {
            serviceHolder.apiService.loadConfig()
        } catch (e: Exception) {
            // no base URL set: stay with the kept configuration
            Logger.error(e, "---->加载配置失败")
            return
        }
        call.enqueue(object : BizCallback<AppGlobalConfigBean>() {
            override fun onSuccess(data: AppGlobalConfigBean?) {
                // A success with no body changes nothing: the held configuration is neither
                // replaced nor removed from the store.
                data ?: return
                config = data
                // The stored JSON is what readCache parses on the next start.
                CacheManager.getPreferences().putString(CACHE_KEY, gson.toJson(data))
                // Posted only when the new configuration has a home page part.
                data.homePageConfig?.let { LiveEventBus.get("bridge_home_page_config").post(it) }
            }

            override fun onFailed(errcode: Int, errmsg: String?) {
                Logger.error("---->加载配置失败:%s, %s", errcode, errmsg)
            }
        })
    }

    private fun readCache(): AppGlobalConfigBean? {
        return try {
            CacheManager.getPreferences().getString(CACHE_KEY, null)
                ?.let { gson.fromJson(it, AppGlobalConfigBean::class.java) }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val CACHE_KEY = "dg_app_global_config"
    }
}
