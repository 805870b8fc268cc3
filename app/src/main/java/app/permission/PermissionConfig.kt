package app.permission

import com.bratetia.module.base.PermissionInterceptor

/**
 * Global switches of the permission helper, set by the common module at start.
 */
object PermissionConfig {
    @JvmField
    var enabled: Boolean = false

    @JvmField
    var interceptor: PermissionInterceptor? = null
}
