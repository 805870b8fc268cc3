/*
 * Process-wide singleton that keeps one BridgeConfig per source host, plus the application Context
 * and a debug flag. Disposers and invokers fetch their config by host while they are being
 * constructed. addConfig must therefore run for a host before any of them is built, and after
 * removeConfig later lookups for that host throw.
 */
package com.bratetia.bridge.core.code;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.core.BridgeConfig;
import com.bratetia.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BridgeManager {
    @SuppressLint("StaticFieldLeak")
    private Context            context;
    private Boolean debuggable;

    /**
     * Keyed by config.bridgeSourceHost; adding a second config with the same host replaces the
     * first.
     */
    private final Map<String, BridgeConfig> configs = new HashMap<>();

    private BridgeManager() {
    }

    /**
     * The instance is created when InstanceHolder is first loaded, on the first getInstance call,
     * and JVM class initialisation guarantees it is created once.
     */
    @SuppressLint("StaticFieldLeak")
    public static final class InstanceHolder {
        private static final BridgeManager instance = new BridgeManager();

        private InstanceHolder() {
        }

        public static BridgeManager getInstance() {
            return instance;
        }
    }

    public static BridgeManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public BridgeConfig getConfig(IBridgeSource source) {
        return getConfigByHost(source.sourceHost());
    }

    public BridgeConfig getConfigByHost(String host) {
        BridgeConfig config = configs.get(host);
        if (config == null) {
            // Throwing here means callers never get null back, but building a disposer or invoker
            // for an unregistered host fails.
            throw new NullPointerException("can not find host[" + host + "] config, please add first");
        }
        return config;
    }

    public IBridgeFunctionDisposer createFunctionDisposer(IBridgeSource source, IBridgeJSExecutor jsExecutor) {
        return new BridgeFunctionDisposer(source, jsExecutor);
    }

    public Set<String> getFunctionNames(String host, String system) {
        BridgeFunctionRegistry registry = BridgeFunctionRegistry.findBySourceHost(host);
        // A host with no registry yields an empty set, so hasFunction returns false rather than
        // throwing.
        if (registry == null) {
            return new HashSet<>();
        }
        return registry.getFunctionNames(system);
    }

    public void setContext(Context context) {
        // Only the application context is kept, so an Activity passed in is not held; the argument
        // must be non-null.
        this.context = context.getApplicationContext();
    }

    public void addConfig(BridgeConfig config) {
        configs.put(config.bridgeSourceHost, config);
    }
    public void setDebuggable(boolean enable) {
        this.debuggable = enable;
    }

    public Set<String> getFunctionNames(String host) {
        return this.getFunctionNames(host, null);
    }

    public boolean hasFunction(String host, String functionName) {
        return this.getFunctionNames(host).contains(functionName);
    }

    public void removeConfig(String host) {
        configs.remove(host);
    }

    /**
     * Bridge host 类发布环境或者 Debug 环境
     *
     * @return debuggable
     */
    public boolean isDebuggable() {
        // Computed from the context on the first call unless setDebuggable already set a value;
        // once set, the value is never recomputed.
        if (debuggable == null) {
            debuggable = BridgeUtils.isDebuggable(context);
        }
        return debuggable;
    }

}
