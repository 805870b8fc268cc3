/*
 * Base class for Tencent share channels. It builds a TencentClient from the configured appId and
 * the app's provider authority, records whether a usable device model was found, and keeps the
 * stored model in SharedPreferences in step with it. validTencent and the public mTencent field
 * are what subclasses check before sending.
 */
package com.bratetia.library.share.qq;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.lib.common.share.api.ShareAppIds;
import app.lib.common.share.api.handler.ShareDispatcher;
import app.scan.ui.ScanUtils;

import lib.global.app.base.context.ContextHolder;
import lib.tencent.open.log.Logger;
import lib.tencent.open.utils.DeviceInfo;
import lib.tencent.tauth.TencentClient;

/***********************************************************************************************************************
 * Description : 腾讯分享基类
 *
 *
 ***********************************************************************************************************************
 */
public abstract class TencentShareHandler extends ShareDispatcher {

    /**
     * Left null whenever onCreate returns early or createInstance yields null, and subclasses
     * treat null as "client unavailable".
     */
    public TencentClient mTencent;
    private ShareAppIds.AppIdConfig config;

    @Override
    public void onCreate(Context context, ShareAppIds.ShareConfig config2) {
        super.onCreate(context, config2);
        config = (ShareAppIds.AppIdConfig) config2;
        // Returning here skips client creation and all device-model handling. mTencent then stays
        // null, which also means config is non-null whenever onCreate has set mTencent.
        if (config == null || TextUtils.isEmpty(config.appId)) {
            return;
        }
        String appId = config.appId;
        // The authority from ScanUtils is attached to the new client so the SDK can resolve shared
        // file URIs through this app's provider.
        String aunt = ScanUtils.getProviderAuthority();
        // 创建 Tencent 实例并设置 authorities
        TencentClient tencent;
        boolean granted;
        // Creation, logging and setting the authority field d all happen under the TencentClient class lock,
        // so they run as one step.
        synchronized (TencentClient.class) {
            tencent = TencentClient.createInstance(appId, context);
            Logger.info("openSDK_LOG.Tencent", "createInstance()  -- start, appId = " + appId + ", authorities=" + aunt);
            granted = true;
            TencentClient.recordApiCall("createInstance_authority", new Object[]{"appid", appId, "authorities", aunt});
            // A null client is only logged, and mTencent is then assigned null just below.
            if (tencent != null) {
                tencent.authorities = aunt;
            } else {
                Logger.info("openSDK_LOG.Tencent", "null == tencent set mAuthorities fail");
            }
        }
        mTencent = tencent;
        // 设置权限授予状态并记录设备型号
        DeviceInfo.getInstance().init(ContextHolder.getContext());
        String model = DeviceInfo.getInstance().model;
        if (model == null || model.isEmpty()) {
            model = Build.MODEL;
        }
        // A model that is null or only whitespace, even after falling back to Build.MODEL, marks
        // permission as not granted. For example, "" from DeviceInfo and "  " from Build.MODEL
        // give granted = false.
        if (model == null || model.trim().isEmpty()) {
            Logger.error("openSDK_LOG.Tencent", "setIsPermissionGranted error! model= [" + model + "]");
            model = null;
            granted = false;
        }
        TencentClient.isPermissionGranted = granted;
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        Context appContext = ContextHolder.getContext();
        // A usable model is written to DeviceInfo and persisted as "build_model" only when it
        // differs from the current value. An unusable model clears both, storing "" in memory and
        // removing the key.
        if (model != null && !model.trim().isEmpty()) {
            String currentModel = deviceInfo.model;
            if (currentModel == null || !currentModel.equals(model)) {
                deviceInfo.model = model;
                if (appContext != null) {
                    appContext.getSharedPreferences("device_info_file", 0).edit()
                            .putString("build_model", deviceInfo.model).apply();
                }
            }
        } else {
            deviceInfo.model = "";
            if (appContext != null) {
                appContext.getSharedPreferences("device_info_file", 0).edit().remove("build_model").apply();
            }
        }
    }

    @Override
    public boolean isInstalled() {
        // Installation is judged only by whether the QQ package name is present.
        return ScanUtils.isPackageInstalled("com.tencent.mobileqq");
    }

    /**
     * 校验 mTencent 是否可用
     */
    public boolean validTencent() {
        // True only when an instance exists and mTencent.getAppId() equals the configured appId.
        return mTencent != null && TextUtils.equals(mTencent.getAppId(), config.appId);
    }

}
