package com.bratetia.module.bridge;

import android.content.Context;

import com.bratetia.bridge.converter.gson.GsonConverterFactory;
import com.bratetia.bridge.core.Bridge;
import com.bratetia.bridge.core.BridgeConfig;

/**
 * The bridge config of the app's pages. The bridge module's start calls register once, in the
 * main process, before the first web page builds its disposer.
 */
public final class BridgeContainerConfig {
    /**
     * The script defining window.JSBridge, injected before window.dgBridge.
     */
    public static final String BRIDGE_API_ASSETS_PATH = "bratetia/bridge/dg_bridge_api.js";

    private BridgeContainerConfig() {
    }

    /**
     * The config for host, the app's bridge tag (manifest meta-data BRIDGE_USER_AGENT_TAG), which
     * is also the provider of every function register. Registers of that provider are loaded, and
     * their function names need not start with it. POJO and Map values go through Gson.
     */
    public static BridgeConfig build(Context context, String host) {
        return builder(context, host).build();
    }

    /**
     * The builder behind build, for a start that adds more (a function interceptor, inject
     * interceptors, a failure listener) before building.
     */
    public static BridgeConfig.Builder builder(Context context, String host) {
        return new BridgeConfig.Builder(context, host)
                .supportProviderNames(host)
                .ignoreCheckProviderNames(host)
                .addConverterFactory(GsonConverterFactory.create())
                .setBridgeApiAssetsPath(BRIDGE_API_ASSETS_PATH);
    }

    /**
     * Builds the config for host and registers it with the bridge.
     */
    public static BridgeConfig register(Context context, String host) {
        BridgeConfig config = build(context, host);
        Bridge.createBridgeContainer(context, config);
        return config;
    }
}
