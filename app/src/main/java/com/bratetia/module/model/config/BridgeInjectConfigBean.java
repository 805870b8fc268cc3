package com.bratetia.module.model.config;

/**
 * A script injected into the pages whose path matches pattern (a URL rule).
 */
public class BridgeInjectConfigBean {
    private String pattern;
    private String injectUrl;

    public String getPattern() {
        return pattern;
    }

    public String getInjectUrl() {
        return injectUrl;
    }
}
