/*
 * Holds the bridge settings for one app, assembled by the nested Builder and fixed by build(). The
 * Builder constructor seeds defaults and reads two manifest meta-data strings keyed by the source
 * host. Its fluent setters and list methods then adjust those values, and build() passes the
 * builder to the private constructor, which pulls each value out through the Builder's static
 * getters. Callers afterwards read the public fields and list getters, get a fresh interceptor
 * chain per bridge source, and walk the ordered converter factories with the nextJsonConverter and
 * nextParamConverter searches. The config's lists stay tied to the builder that produced them, so
 * builder calls made after build() still show up in the config.
 */
package com.bratetia.bridge.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IConverter;
import com.bratetia.bridge.api.IJSFunctionRegister;
import com.bratetia.bridge.core.code.BridgeInjectionInterceptor;
import com.bratetia.bridge.core.code.BridgeUtils;
import com.bratetia.bridge.core.code.InterceptorChain;
import com.bratetia.bridge.core.code.ParamConverterFactory;
import com.bratetia.bridge.core.interfaces.IBridgeInterceptor;
import com.bratetia.bridge.core.interfaces.IBridgeListener;
import com.bratetia.bridge.core.interfaces.IJSFunctionInterceptor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 应用内Bridge配置
 */
public final class BridgeConfig {

    /**
     * 不检查调用者与执行者安全域的Provider列表
     */
    private final List<String> ignoreCheckProviders;
    /**
     * 支持的Provider列表
     */
    private final List<String> supportProviders;
    /**
     * Function names from Builder.disableOverrideFunctions, in call order, with empty entries and
     * duplicates dropped; read through getDisableOverrideFunctionList.
     */
    private final List<String> disableOverrideFunctions;
    /**
     * Provider names from Builder.disableFuncExecuteScriptProviderNames, filtered the same way.
     */
    private final List<String> disableFuncExecuteScriptProviders;
    /**
     * Function names from Builder.disableFuncExecuteScriptFunctionNames, filtered the same way.
     */
    private final List<String> disableFuncExecuteScriptFunctions;
    /**
     * Bridge的统一host
     */
    @NonNull
    public final String bridgeSourceHost;
    /**
     * Sdk用到webView的UserAgent的后缀值
     */
    @NonNull
    public final String bridgeUserAgentSuffix;
    /**
     * webView的UserAgent的整个值
     */
    @Nullable
    public final String bridgeUserAgent;
    /**
     * The builder gives this no default, so it is null unless Builder.setPageErrorHtmlUrl was
     * called.
     */
    public final String pageErrorHtmlUrl;
    /**
     * Starts from the "<host>_BRIDGE_SOURCE_TYPE" meta-data value read in the Builder constructor;
     * setBridgeSourceType replaces it only with a non-empty string.
     */
    @NonNull
    public final String bridgeSourceType;

    /**
     * The builder gives this no default, so it holds whatever setBridgeApiAssetsPath last
     * received, or null if that setter was never called; the runtime, architect and function
     * extension asset paths work the same way.
     */
    @NonNull
    public final String bridgeApiAssetsPath;
    @NonNull
    public final String bridgeRuntimeAssetsPath;
    /**
     * Defaults to "dgRuntime"; unlike the architect object, setBridgeRuntimeObject stores any
     * value, an empty one included.
     */
    @NonNull
    public final String bridgeRuntimeObject;
    @NonNull
    public final String bridgeArchitectAssetsPath;
    /**
     * 功能扩展JS脚本路径
     */
    @NonNull
    public final String funcExtScriptAssetsPath;
    /**
     * Defaults to "dgBridge"; setBridgeArchitectObject ignores null or empty input and keeps the
     * current name.
     */
    @NonNull
    public final String bridgeArchitectObject;

    /**
     * Defaults to "dgBridgeCall"; setBridgeSyncFunctionPrefix keeps the current prefix when given
     * null or empty text.
     */
    public final String bridgeSyncFunctionPrefix;

    /**
     * Bridge方法执行失败时回调
     */
    public final IBridgeListener<Throwable> functionFailureListener;

    /**
     * The builder's own interceptor list, stored without a wrapper so that addBridgeInterceptor
     * can extend it; it starts with the BridgeInjectionInterceptor added by the Builder
     * constructor.
     */
    private final List<IBridgeInterceptor> bridgeInterceptors;

    /**
     * Ordered list for the converter searches; ParamConverterFactory is added in the Builder
     * constructor, so it is asked before any factory added with addConverterFactory.
     */
    private final List<IConverter.Factory> converterFactories;
    /**
     * Null unless setFunctionRegisterComparator was called.
     */
    @Nullable
    public final Comparator<IJSFunctionRegister> functionRegisterComparator;
    /**
     * Null unless setFunctionInterceptor was called.
     */
    @Nullable
    public final IJSFunctionInterceptor functionInterceptor;

    /**
     * Copies each value out of the builder through its static getters. The unmodifiable wrappers
     * are views over the builder's lists, not copies, so entries the builder gains after build()
     * appear here too. The interceptor list is shared outright with the builder and with any other
     * config built from it.
     */
    private BridgeConfig(Builder builder) {
        bridgeSourceHost =
                Builder.getBridgeSourceHost(builder);
        bridgeUserAgentSuffix =
                Builder.getBridgeUserAgentSuffix(builder);
        bridgeInterceptors =
                Builder.getInterceptorList2(builder);
        ignoreCheckProviders =
                Collections.unmodifiableList(Builder.getIgnoreCheckProviderList2(builder));
        supportProviders =
                Collections.unmodifiableList(Builder.getSupportProviderList2(builder));
        converterFactories =
                Collections.unmodifiableList(Builder.getConverterFactoryList2(builder));
        disableOverrideFunctions =
                Collections.unmodifiableList(Builder.getDisableOverrideFunctionList2(builder));
        disableFuncExecuteScriptProviders =
                Collections.unmodifiableList(Builder.getDisableFuncExecuteScriptProviderList2(builder));
        disableFuncExecuteScriptFunctions =
                Collections.unmodifiableList(Builder.getDisableFuncExecuteScriptFunctionList2(builder));
        bridgeUserAgent =
                Builder.getBridgeUserAgent(builder);
        pageErrorHtmlUrl =
                Builder.getPageErrorHtmlUrl(builder);
        bridgeSourceType =
                Builder.getBridgeSourceType(builder);
        bridgeApiAssetsPath =
                Builder.getBridgeApiAssetsPath(builder);
        bridgeRuntimeAssetsPath =
                Builder.getBridgeRuntimeAssetsPath(builder);
        bridgeRuntimeObject =
                Builder.getBridgeRuntimeObject(builder);
        bridgeArchitectAssetsPath =
                Builder.getBridgeArchitectAssetsPath(builder);
        funcExtScriptAssetsPath =
                Builder.getFuncExtScriptAssetsPath(builder);
        bridgeArchitectObject =
                Builder.getBridgeArchitectObject(builder);
        bridgeSyncFunctionPrefix =
                Builder.getBridgeSyncFunctionPrefix(builder);
        functionFailureListener =
                Builder.getFunctionFailureListener(builder);
        functionRegisterComparator =
                Builder.getFunctionRegisterComparator(builder);
        functionInterceptor =
                Builder.getFunctionInterceptor(builder);
    }

    /**
     * Appends after the existing interceptors unless an equal one is already present, since
     * contains uses equals. Because the list belongs to the builder, the builder and every config
     * it built see the addition, and chains created afterwards include it.
     */
    public void addBridgeInterceptor(@NonNull IBridgeInterceptor bridgeInterceptor) {
        if (!bridgeInterceptors.contains(bridgeInterceptor)) {
            bridgeInterceptors.add(bridgeInterceptor);
        }
    }

    public List<IConverter.Factory> getConverterFactoryList() {
        return converterFactories;
    }

    public List<String> getDisableFuncExecuteScriptFunctionList() {
        return disableFuncExecuteScriptFunctions;
    }

    public List<String> getDisableFuncExecuteScriptProviderList() {
        return disableFuncExecuteScriptProviders;
    }

    public List<String> getDisableOverrideFunctionList() {
        return disableOverrideFunctions;
    }

    public List<String> getIgnoreCheckProviderList() {
        return ignoreCheckProviders;
    }

    /**
     * Creates a new InterceptorChain on every call, over the live interceptor list and the given
     * source.
     */
    public IBridgeInterceptor.Chain getInterceptorChain(IBridgeSource source) {
        return new InterceptorChain(bridgeInterceptors, source);
    }

    /**
     * Read-only view of the live list; later addBridgeInterceptor calls show through it.
     */
    public List<IBridgeInterceptor> getInterceptorList() {
        return Collections.unmodifiableList(bridgeInterceptors);
    }

    public List<String> getSupportProviderList() {
        return supportProviders;
    }

    /**
     * Returns the first non-null json converter from the factories after skipPast. indexOf gives
     * -1 for a null or unknown skipPast, so the search then starts at index 0. Example: with
     * factories [ParamConverterFactory, A, B] and skipPast A, the index is 1, the search starts at
     * 2, and only B is asked. If no factory matches, it throws IllegalArgumentException naming the
     * value's class, or nothing for a null value.
     */
    @SuppressWarnings("unchecked")
    public IConverter<Object, String> nextJsonConverter(@Nullable IConverter.Factory skipPast, Object value) {
        int factorySize = converterFactories.size();
        int nextIndex;
        nextIndex = converterFactories.indexOf(skipPast) + 1;
        for (int i = nextIndex; i < factorySize; i++) {
            IConverter<Object, String> converter = converterFactories.get(i).jsonConverter(value);
            if (converter != null) {
                return converter;
            }
        }

        throw new IllegalArgumentException("can not find[" + (value == null ? "" : value.getClass().getName()) + "]jsonConverter");
    }

    /**
     * Passing a null skipPast searches every factory, starting with ParamConverterFactory.
     */
    public IConverter<Object, String> nextJsonConverter(Object value) {
        return nextJsonConverter(null, value);
    }

    /**
     * Same search as the json variant but keyed on the parameter Type; passing a factory as
     * skipPast limits the search to the factories after it, and it throws IllegalArgumentException
     * when none match.
     */
    public IConverter<String, ?> nextParamConverter(@Nullable IConverter.Factory skipPast, Type paramType) {
        int factorySize = converterFactories.size();
        int nextIndex;
        nextIndex = converterFactories.indexOf(skipPast) + 1;
        for (int i = nextIndex; i < factorySize; i++) {
            IConverter converter = converterFactories.get(i).paramConverter(paramType);
            if (converter != null) {
                return converter;
            }
        }
        throw new IllegalArgumentException("can not find [" + paramType + "] paramConverter");
    }

    /**
     * Full search from the first factory, equivalent to a null skipPast.
     */
    public IConverter<String, ?> nextParamConverter(Type paramType) {
        return nextParamConverter(null, paramType);
    }

    /**
     * Mutable collector for a BridgeConfig; every setter and list method returns this for
     * chaining, and each build() call makes a new config over these same lists.
     */
    @SuppressWarnings("unused")
    public static final class Builder {

        private final String bridgeSourceHost;
        private final List<IConverter.Factory> converterFactories = new ArrayList<>();
        private final List<String> ignoreCheckProviders = new ArrayList<>();
        private final List<String> supportProviders = new ArrayList<>();
        private final List<String> disableOverrideFunctions = new ArrayList<>();
        private final List<String> disableFuncExecuteScriptProviders = new ArrayList<>();
        private final List<String> disableFuncExecuteScriptFunctions = new ArrayList<>();
        private final List<IBridgeInterceptor> interceptors = new ArrayList<>();
        @Nullable
        private String bridgeUserAgent;
        private String bridgeUserAgentSuffix;
        private String pageErrorHtmlUrl;
        private String bridgeSourceType;
        private String bridgeApiAssetsPath;
        private String bridgeRuntimeAssetsPath;
        private String bridgeRuntimeObject;
        private String bridgeArchitectAssetsPath;
        private String funcExtScriptAssetsPath;
        private String bridgeArchitectObject;
        private String bridgeSyncFunctionPrefix;
        private IBridgeListener<Throwable> functionFailureListener;
        @Nullable
        private Comparator<IJSFunctionRegister> functionRegisterComparator;
        @Nullable
        private IJSFunctionInterceptor functionInterceptor;

        /**
         * Static accessors used by the BridgeConfig constructor; the list getters below return the
         * builder's live, modifiable lists as raw types.
         */
        public static String getBridgeSourceHost(Builder builder) {
            return builder.bridgeSourceHost;
        }

        public static String getBridgeUserAgentSuffix(Builder builder) {
            return builder.bridgeUserAgentSuffix;
        }

        public static String getPageErrorHtmlUrl(Builder builder) {
            return builder.pageErrorHtmlUrl;
        }

        public static String getBridgeSourceType(Builder builder) {
            return builder.bridgeSourceType;
        }

        public static String getBridgeApiAssetsPath(Builder builder) {
            return builder.bridgeApiAssetsPath;
        }

        public static String getBridgeRuntimeAssetsPath(Builder builder) {
            return builder.bridgeRuntimeAssetsPath;
        }

        public static String getBridgeRuntimeObject(Builder builder) {
            return builder.bridgeRuntimeObject;
        }

        public static String getBridgeArchitectAssetsPath(Builder builder) {
            return builder.bridgeArchitectAssetsPath;
        }

        public static String getFuncExtScriptAssetsPath(Builder builder) {
            return builder.funcExtScriptAssetsPath;
        }

        public static String getBridgeArchitectObject(Builder builder) {
            return builder.bridgeArchitectObject;
        }

        public static String getBridgeSyncFunctionPrefix(Builder builder) {
            return builder.bridgeSyncFunctionPrefix;
        }

        public static IBridgeListener getFunctionFailureListener(Builder builder) {
            return builder.functionFailureListener;
        }

        /**
         * Returns the live list that BridgeConfig keeps without a wrapper.
         */
        public static List getInterceptorList2(Builder builder) {
            return builder.interceptors;
        }

        public static Comparator getFunctionRegisterComparator(Builder builder) {
            return builder.functionRegisterComparator;
        }

        public static IJSFunctionInterceptor getFunctionInterceptor(Builder builder) {
            return builder.functionInterceptor;
        }

        public static List getIgnoreCheckProviderList2(Builder builder) {
            return builder.ignoreCheckProviders;
        }

        public static List getSupportProviderList2(Builder builder) {
            return builder.supportProviders;
        }

        public static List getConverterFactoryList2(Builder builder) {
            return builder.converterFactories;
        }

        public static List getDisableOverrideFunctionList2(Builder builder) {
            return builder.disableOverrideFunctions;
        }

        public static List getDisableFuncExecuteScriptProviderList2(Builder builder) {
            return builder.disableFuncExecuteScriptProviders;
        }

        public static List getDisableFuncExecuteScriptFunctionList2(Builder builder) {
            return builder.disableFuncExecuteScriptFunctions;
        }

        @Nullable
        public static String getBridgeUserAgent(Builder builder) {
            return builder.bridgeUserAgent;
        }

        /**
         * Seeds the defaults. The user agent suffix and source type come from meta-data keyed by
         * the host; for example, host "demo" reads "demo_BRIDGE_USER_AGENT" and
         * "demo_BRIDGE_SOURCE_TYPE". "bratetia" goes into both provider lists, and the injection
         * interceptor and ParamConverterFactory become the first entries of their lists.
         */
        public Builder(Context context, String bridgeSourceHost) {
            this.bridgeSourceHost = bridgeSourceHost;
            this.bridgeUserAgentSuffix = BridgeUtils.getMetaDataString(context,
                    bridgeSourceHost + "_BRIDGE_USER_AGENT");
            this.bridgeSourceType = BridgeUtils.getMetaDataString(context,
                    bridgeSourceHost + "_BRIDGE_SOURCE_TYPE");
            this.bridgeSyncFunctionPrefix = "dgBridgeCall";
            this.bridgeArchitectObject = "dgBridge";
            this.bridgeRuntimeObject = "dgRuntime";
            this.ignoreCheckProviders.add("bratetia");
            this.supportProviders.add("bratetia");
            this.interceptors.add(new BridgeInjectionInterceptor());
            this.converterFactories.add(new ParamConverterFactory());
        }

        /**
         * Appends after ParamConverterFactory, so added factories are consulted in insertion
         * order; a factory equal to one already present is ignored.
         */
        public Builder addConverterFactory(
                @NonNull IConverter.Factory converterFactory
        ) {
            if (!converterFactories.contains(converterFactory)) {
                converterFactories.add(converterFactory);
            }
            return this;
        }

        /**
         * Appends after BridgeInjectionInterceptor; an equal interceptor is not added twice.
         */
        public Builder addInjectInterceptor(@NonNull IBridgeInterceptor bridgeInterceptor) {
            if (!interceptors.contains(bridgeInterceptor)) {
                interceptors.add(bridgeInterceptor);
            }
            return this;
        }

        /**
         * Each call creates a new config over the same lists, so configs from one builder share
         * them.
         */
        public BridgeConfig build() {
            return new BridgeConfig(this);
        }

        /**
         * Adds names in order, skipping null or empty ones and any already listed; a null array
         * throws NullPointerException in the loop. The other name-list methods below follow the
         * same rules.
         */
        public Builder disableFuncExecuteScriptFunctionNames(@NonNull String... functionNames) {
            for (String functionName : functionNames) {
                if (TextUtils.isEmpty(functionName)) continue;
                if (disableFuncExecuteScriptFunctions.contains(functionName)) continue;
                disableFuncExecuteScriptFunctions.add(functionName);
            }
            return this;
        }

        public Builder disableFuncExecuteScriptProviderNames(@NonNull String... providerNames) {
            for (String providerName : providerNames) {
                if (TextUtils.isEmpty(providerName)) continue;
                if (disableFuncExecuteScriptProviders.contains(providerName)) continue;
                disableFuncExecuteScriptProviders.add(providerName);
            }
            return this;
        }

        public Builder disableOverrideFunctions(@NonNull String... functionNames) {
            for (String functionName : functionNames) {
                if (TextUtils.isEmpty(functionName)) continue;
                if (disableOverrideFunctions.contains(functionName)) continue;
                disableOverrideFunctions.add(functionName);
            }
            return this;
        }

        /**
         * Adds to a list that already holds "bratetia" from the constructor.
         */
        public Builder ignoreCheckProviderNames(@NonNull String... ignoreProviderNames) {
            for (String providerName : ignoreProviderNames) {
                if (TextUtils.isEmpty(providerName)) continue;
                if (ignoreCheckProviders.contains(providerName)) continue;
                ignoreCheckProviders.add(providerName);
            }
            return this;
        }

        public Builder setBridgeApiAssetsPath(@NonNull String bridgeApiAssetsPath) {
            this.bridgeApiAssetsPath = bridgeApiAssetsPath;
            return this;
        }

        public Builder setBridgeArchitectAssetsPath(@NonNull String bridgeArchitectAssetsPath) {
            this.bridgeArchitectAssetsPath = bridgeArchitectAssetsPath;
            return this;
        }

        /**
         * Null or empty input keeps the current name, which starts as "dgBridge".
         */
        public Builder setBridgeArchitectObject(@NonNull String bridgeArchitectObject) {
            if (!TextUtils.isEmpty(bridgeArchitectObject)) {
                this.bridgeArchitectObject = bridgeArchitectObject;
            }
            return this;
        }

        public Builder setBridgeRuntimeAssetsPath(@NonNull String bridgeRuntimeAssetsPath) {
            this.bridgeRuntimeAssetsPath = bridgeRuntimeAssetsPath;
            return this;
        }

        /**
         * Stores the value as given, even when empty, replacing "dgRuntime".
         */
        public Builder setBridgeRuntimeObject(@NonNull String bridgeRuntimeObject) {
            this.bridgeRuntimeObject = bridgeRuntimeObject;
            return this;
        }

        /**
         * Null or empty input keeps the meta-data value read in the constructor, or the last
         * non-empty value set.
         */
        public Builder setBridgeSourceType(String bridgeSourceType) {
            if (!TextUtils.isEmpty(bridgeSourceType)) {
                this.bridgeSourceType = bridgeSourceType;
            }
            return this;
        }

        /**
         * Null or empty input keeps "dgBridgeCall" or the last non-empty prefix.
         */
        public Builder setBridgeSyncFunctionPrefix(String bridgeSyncFunctionPrefix) {
            if (!TextUtils.isEmpty(bridgeSyncFunctionPrefix)) {
                this.bridgeSyncFunctionPrefix = bridgeSyncFunctionPrefix;
            }
            return this;
        }

        /**
         * Null is accepted and leaves bridgeUserAgent null on the config.
         */
        public Builder setBridgeUserAgent(@Nullable String bridgeUserAgent) {
            this.bridgeUserAgent = bridgeUserAgent;
            return this;
        }

        /**
         * Replaces the meta-data value read in the constructor, with no empty check.
         */
        public Builder setBridgeUserAgentSuffix(@NonNull String bridgeUserAgentSuffix) {
            this.bridgeUserAgentSuffix = bridgeUserAgentSuffix;
            return this;
        }

        public Builder setFuncExtScriptAssetsPath(String funcExtScriptAssetsPath) {
            this.funcExtScriptAssetsPath = funcExtScriptAssetsPath;
            return this;
        }

        /**
         * 设置页面错误时使用的HTML地址。
         */
        public Builder setPageErrorHtmlUrl(String url) {
            this.pageErrorHtmlUrl = url;
            return this;
        }

        public Builder setFunctionFailureListener(IBridgeListener<Throwable> functionFailureListener) {
            this.functionFailureListener = functionFailureListener;
            return this;
        }

        public Builder setFunctionInterceptor(IJSFunctionInterceptor interceptor) {
            this.functionInterceptor = interceptor;
            return this;
        }

        public Builder setFunctionRegisterComparator(Comparator<IJSFunctionRegister> registerComparator) {
            this.functionRegisterComparator = registerComparator;
            return this;
        }

        /**
         * Adds to the list seeded with "bratetia", using the same filtering as the other name
         * lists.
         */
        public Builder supportProviderNames(@NonNull String... supportProviderNames) {
            for (String providerName : supportProviderNames) {
                if (TextUtils.isEmpty(providerName)) continue;
                if (supportProviders.contains(providerName)) continue;
                supportProviders.add(providerName);
            }
            return this;
        }
    }

}
