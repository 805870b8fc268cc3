package app.permission

/**
 * Outcome of a PermissionRequest2: all asked permissions granted, or some denied.
 */
interface ActionCallback {
    /** every asked permission is granted (all is true) */
    fun onGranted(permissions: MutableList<String>?, all: Boolean)

    /** the denied permissions; all is true when none was granted */
    fun onDenied(permissions: MutableList<String>?, all: Boolean)
}
