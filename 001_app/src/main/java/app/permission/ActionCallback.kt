package app.permission

/**
 * Result of a PermissionRequest2: onGranted with the permissions granted (all tells whether every
 * one asked for was), onDenied with the ones refused (never when the system will not ask again).
 */
interface ActionCallback {
    fun onGranted(permissions: MutableList<String>, all: Boolean)

    fun onDenied(permissions: MutableList<String>, never: Boolean) {}
}
