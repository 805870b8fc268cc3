package com.bratetia.module.player

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

/**
 * 播放器模块提供者
 */
@ModuleAppAnno
class DGPlayerModuleProvider: BaseModuleProvider() {


}
