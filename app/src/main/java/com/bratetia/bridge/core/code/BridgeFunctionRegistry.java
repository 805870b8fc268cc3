/*
 * Keeps, per bridge source, the table of callable JS functions that the bridge looks up by name.
 * getInstance builds a registry on first use: the constructor loads every IJSFunctionRegister
 * through ServiceLoader, filters and validates each function against the source's BridgeConfig,
 * and records it in functionsByName and functionNamesByProvider. When several registers declare
 * the same name, the list for that name is kept sorted by ExecutePriority, highest first.
 * Registries live in a static WeakHashMap keyed by source, so one stays cached only while its
 * source is reachable elsewhere.
 */
package com.bratetia.bridge.core.code;

import android.text.TextUtils;

import com.bratetia.bridge.api.ExecutePriority;
import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunction;
import com.bratetia.bridge.api.IJSFunctionOverride;
import com.bratetia.bridge.api.IJSFunctionRegister;
import com.bratetia.bridge.core.BridgeConfig;
import com.bratetia.bridge.core.utils.BLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 每个BridgeSource都有一个BridgeFunctionRegistry，一个BridgeFunctionRegistry实例中包含这个BridgeSource所能调用的所有JSFunction
 **/
public final class BridgeFunctionRegistry {

    private static final String TAG = BridgeFunctionRegistry.class.getSimpleName();

    /**
     * Weak keys let an entry drop once its source is no longer strongly referenced; the registry
     * does not keep the source itself, which would otherwise hold its own key alive.
     */
    private static final WeakHashMap<IBridgeSource, BridgeFunctionRegistry> instances = new WeakHashMap<>();

    // 一个BridgeSource中一个函数名会有多个JSFunctionParser实现
    private final Map<String, List<JSFunctionParser>> functionsByName = new HashMap<>();
    /**
     * Maps each provider name to the names it contributed, feeding getFunctionNames(provider); an
     * override also adds its name under its own provider.
     */
    private final Map<String, Set<String>> functionNamesByProvider = new HashMap<>();

    /**
     * Orders parsers by descending priority. Only an IJSFunctionOverride carrying ExecutePriority
     * gets its annotated value; anything else counts as -1. Example: base function (-1), override
     * A (10) and override B (50) sort to B, A, base; Collections.sort is stable, so equal
     * priorities keep registration order.
     */
    private static int compareByPriority(JSFunctionParser a, JSFunctionParser b) {
        ExecutePriority aExecutePriority = a.getFunction().getClass().getAnnotation(ExecutePriority.class);
        ExecutePriority bExecutePriority = b.getFunction().getClass().getAnnotation(ExecutePriority.class);

        int aPrior = -1;
        if (aExecutePriority != null && a.getFunction() instanceof IJSFunctionOverride) {
            aPrior = aExecutePriority.priority();
        }

        int bPrior = -1;
        if (bExecutePriority != null && b.getFunction() instanceof IJSFunctionOverride) {
            bPrior = bExecutePriority.priority();
        }

        // descending
        return bPrior - aPrior;
    }

    /**
     * Returns the cached registry or builds one. If the constructor throws a validation error
     * nothing is cached, so the next call tries the whole load again.
     */
    public static BridgeFunctionRegistry getInstance(IBridgeSource bridgeSource) {
        BridgeFunctionRegistry instance = instances.get(bridgeSource);
        if (instance == null) {
            instance = new BridgeFunctionRegistry(bridgeSource);
            instances.put(bridgeSource, instance);
        }
        return instance;
    }

    /**
     * Linear scan over live sources; if several share a host, which one is returned depends on the
     * map's iteration order. Returns null when none matches.
     */
    public static BridgeFunctionRegistry findBySourceHost(String sourceHost) {
        for (IBridgeSource source : instances.keySet()) {
            if (source != null && TextUtils.equals(sourceHost, source.sourceHost())) {
                return instances.get(source);
            }
        }
        return null;
    }

    private BridgeFunctionRegistry(IBridgeSource bridgeSource) {
        BridgeConfig bridgeConfig = BridgeManager.getInstance().getConfig(bridgeSource);
        List<String> ignoreCheckProviderList = bridgeConfig.getIgnoreCheckProviderList();
        List<String> supportProviderList = bridgeConfig.getSupportProviderList();
        List<String> blockedOverrideFunctionList = bridgeConfig.getDisableOverrideFunctionList();

        // 使用ServiceLoader加载所有IJSFunctionRegister
        ServiceLoader<IJSFunctionRegister> jsFunctionRegisters = ServiceLoader.load(IJSFunctionRegister.class);

        // 收集所有IJSFunctionRegister
        List<IJSFunctionRegister> functionRegisterList = new ArrayList<>();
        // Iterating the ServiceLoader is what instantiates each register.
        for (IJSFunctionRegister register : jsFunctionRegisters) {
            functionRegisterList.add(register);
        }

        // 根据配置的比较器对 IJSFunctionRegister 排序
        Comparator<IJSFunctionRegister> jsFunctionRegisterComparator = bridgeConfig.functionRegisterComparator;
        // Without a configured comparator, registers keep ServiceLoader order, and that order
        // decides which function becomes the first, non-override entry for a shared name.
        if (jsFunctionRegisterComparator != null) {
            Collections.sort(functionRegisterList, jsFunctionRegisterComparator);
        }

        String hostName = bridgeSource.sourceHost();
        for (IJSFunctionRegister register : functionRegisterList) {
            // 获取每个IJSFunctionRegister提供的IJSFunction列表
            List jsFunctionList = register.functionList();

            // An empty support list allows every provider; otherwise a provider not listed is
            // skipped with all its functions.
            if (!supportProviderList.isEmpty() && !supportProviderList.contains(register.provider())) {
                BLog.d(TAG, "host[%s] not support provider[%s]", hostName, register.provider());
                continue;
            }

            for (Object obj : jsFunctionList) {
                //外部提供的jsFunction
                IJSFunction<?> jsFunction = (IJSFunction<?>) obj;
                String functionName = jsFunction.funcName();
                // A name already present makes this function an override, so it must implement
                // IJSFunctionOverride; a negative annotated priority is rejected, while a missing
                // annotation passes and sorts as -1.
                boolean isOverriding = functionsByName.containsKey(functionName);
                if (isOverriding) {
                    if (!(jsFunction instanceof IJSFunctionOverride)) {
                        throw new IllegalArgumentException(
                                String.format("%s function %s is exists, if you want to override please implements %s",
                                        jsFunction, functionName, IJSFunctionOverride.class.getSimpleName()));
                    }

                    ExecutePriority executePriority = jsFunction.getClass().getAnnotation(ExecutePriority.class);
                    if (executePriority != null && executePriority.priority() < 0) {
                        throw new IndexOutOfBoundsException(
                                String.format("%s function priority must in [0, 100]", jsFunction));
                    }
                }

                // Functions on the disable-override list may not implement IJSFunctionOverride at
                // all, even when they are registered first.
                if (blockedOverrideFunctionList.contains(functionName)
                        && jsFunction instanceof IJSFunctionOverride) {
                    throw new IllegalArgumentException(
                            String.format("function %s can not implements %s", functionName,
                                    IJSFunctionOverride.class.getSimpleName()));
                }
                // Only the first function for a name must start with its provider name, unless the
                // provider is on the ignore list. Example: provider "app" accepts "appShare" but
                // throws for "share"; the test is a plain prefix match.
                if (!isOverriding
                        && !ignoreCheckProviderList.contains(register.provider())
                        && !functionName.startsWith(register.provider())) {
                    throw new IllegalArgumentException(
                            String.format("function name %s must starts with %s", functionName, register.provider()));
                }

                // 注册该IJSFunction到functionsByName中
                registerFunction(hostName, register, jsFunction);
                addProviderFunction(register.provider(), functionName);
            }
        }
    }

    /**
     * Wraps the function in a JSFunctionParser bound to the host, the provider and the register's
     * converter factory, appends it, and re-sorts the list when it holds more than one entry, so
     * getFunctionsByName always returns priority order.
     */
    private void registerFunction(String hostName, IJSFunctionRegister jsFunctionRegister,
                             IJSFunction<?> jsFunction) {
        List<JSFunctionParser> jsFunctionParserList = functionsByName.get(jsFunction.funcName());

        if (jsFunctionParserList == null) {
            jsFunctionParserList = new ArrayList<>();
            functionsByName.put(jsFunction.funcName(), jsFunctionParserList);
        }
        JSFunctionParser functionParser = new JSFunctionParser(hostName, jsFunctionRegister.provider(),
                jsFunction, jsFunctionRegister.converterFactory());
        jsFunctionParserList.add(functionParser);

        if (jsFunctionParserList.size() == 1) {
            return;
        }

        Collections.sort(jsFunctionParserList, (a, b) -> compareByPriority(a, b));

        BLog.d(TAG, "parserList:%s", jsFunctionParserList);
    }

    private void addProviderFunction(String provider, String functionName) {
        Set<String> functionNameSet = functionNamesByProvider.get(provider);
        if (functionNameSet == null) {
            functionNameSet = new HashSet<>();
            functionNamesByProvider.put(provider, functionNameSet);
        }
        functionNameSet.add(functionName);
    }

    public static BridgeFunctionRegistry getExisting(IBridgeSource bridgeSource) {
        return instances.get(bridgeSource);
    }

    public Set<String> getAllFunctionNames() {
        return getFunctionNames(null);
    }

    /**
     * An empty or null provider returns the key set view of functionsByName, which reflects later
     * changes; a known provider returns its internal set, and an unknown one gets a fresh empty
     * set that is not stored.
     */
    public Set<String> getFunctionNames(String provider) {
        if (TextUtils.isEmpty(provider)) {
            return functionsByName.keySet();
        }

        Set<String> functionNameSet = functionNamesByProvider.get(provider);

        if (functionNameSet == null) {
            functionNameSet = new HashSet<>();
        }
        return functionNameSet;
    }

    /**
     * Null for an unknown name; otherwise the live list, highest priority first.
     */
    public List<JSFunctionParser> getFunctionsByName(String functionName) {
        return functionsByName.get(functionName);
    }

    public boolean hasFunction(String functionName) {
        return getAllFunctionNames().contains(functionName);
    }
}
