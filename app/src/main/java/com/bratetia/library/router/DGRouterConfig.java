/*
 * Immutable router settings made by its Builder: the application plus flags, a delay and a default
 * scheme, all copied once in the private constructor. Builder values that are never set stay
 * false, 0 or null. autoRegisterModule must therefore be turned on explicitly for init to register
 * modules.
 */
package com.bratetia.library.router;

import android.app.Application;

public class DGRouterConfig {
    private final Application application;
    private final boolean optimizeInit;
    private final boolean autoRegisterModule;
    private final long notifyModuleChangedDelayTime;
    private final String defaultScheme;

    /**
     * Reads the builder fields directly, so later builder changes do not affect a config already
     * built.
     */
    private DGRouterConfig(Builder builder) {
        application = builder.application;
        optimizeInit = builder.optimizeInit;
        autoRegisterModule = builder.autoRegisterModule;
        notifyModuleChangedDelayTime = builder.notifyModuleChangedDelayTime;
        defaultScheme = builder.defaultScheme;
    }

    /**
     * with(null) succeeds; the missing application is only reported when build() is called.
     */
    public static Builder with(Application application) {
        return new Builder(application);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Kept for the callers; with the hand-written registry there is nothing to optimise.
     */
    public boolean isOptimizeInit() {
        return optimizeInit;
    }

    /**
     * When false, init registers no module of DGRouterRegistry.
     */
    public boolean isAutoRegisterModule() {
        return autoRegisterModule;
    }

    /**
     * Kept for the callers; no module listens for module changes.
     */
    public long getNotifyModuleChangedDelayTime() {
        return notifyModuleChangedDelayTime;
    }

    public String getDefaultScheme() {
        return defaultScheme;
    }

    public static class Builder {
        private final Application application;
        private boolean optimizeInit;
        private boolean autoRegisterModule;
        private long notifyModuleChangedDelayTime;
        /**
         * Null unless set, in which case DGComponent.getDefaultScheme also returns null.
         */
        private String defaultScheme;

        private Builder(Application application) {
            this.application = application;
        }

        public Builder optimizeInit(boolean optimizeInit) {
            this.optimizeInit = optimizeInit;
            return this;
        }

        public Builder autoRegisterModule(boolean autoRegisterModule) {
            this.autoRegisterModule = autoRegisterModule;
            return this;
        }

        public Builder notifyModuleChangedDelayTime(long delayTime) {
            this.notifyModuleChangedDelayTime = delayTime;
            return this;
        }

        /**
         * The scheme of requests made from host and path alone.
         */
        public Builder defaultScheme(String defaultScheme) {
            this.defaultScheme = defaultScheme;
            return this;
        }

        public DGRouterConfig build() {
            // The only check in build: a missing application fails here with NullPointerException
            // rather than later in DGComponent.init.
            if (application == null) {
                throw new NullPointerException("application can't be null");
            }
            // Each build makes a new config, so one builder can produce several, each with the
            // values current at that call.
            return new DGRouterConfig(this);
        }
    }
}
