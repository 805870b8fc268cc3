package com.bratetia.module.base.service

import com.bratetia.module.model.config.LauncherConfigBean

/**
 * The app's remote configuration.
 */
interface IDGConfigService {
    val launcherConfigBean: LauncherConfigBean?
}
