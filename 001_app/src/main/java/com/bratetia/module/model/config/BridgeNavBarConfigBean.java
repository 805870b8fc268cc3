package com.bratetia.module.model.config;

/**
 * The web pages' nav bar settings of the remote config.
 */
public class BridgeNavBarConfigBean {
    /** colour of the page load progress line, "#RRGGBB" */
    private String progressColor;

    public String getProgressColor() {
        return progressColor;
    }
}
