package com.bratetia.module.model.config

/**
 * The web pages' nav bar: the colour of the page-load progress line (#RRGGBB or #AARRGGBB).
 */
class BridgeNavBarConfigBean {
    var progressColor: String? = null
}
