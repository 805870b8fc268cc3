package com.bratetia.module.model.config

/**
 * The environment the pages are told they run in (JS getSystemInfo).
 */
class AppEnvironmentConfigBean {
    var webEnv: String = ""
}
