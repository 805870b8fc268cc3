package com.bratetia.module.base

/**
 * The app's hook into the permission helper (PermissionConfig.interceptor).
 */
open class PermissionInterceptor
