/*
 * Declares a module provider with no overrides, so all of its behaviour comes from
 * BaseModuleProvider.
 */
package com.bratetia.module.shortcut

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGShortcutModuleProvider : BaseModuleProvider()
