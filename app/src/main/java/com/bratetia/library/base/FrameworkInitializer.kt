/*
 * Runs framework setup when the system creates this content provider, so FrameworkFacade.init gets
 * a default ManagerConfig built from an empty Builder without the app calling it.
 */
package com.bratetia.library.base

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.lifecycle.tracking.ManagerConfig

/**
 * Content provider that initializes the [FrameworkFacade] with a default configuration.
 */
class FrameworkInitializer : ContentProvider() {

    /**
     * Returns false without initializing when no Context is attached. Otherwise init runs unless
     * FrameworkFacade.isInitialized is already true, and because only initRouter sets that flag,
     * the check passes whenever the router has not been set up yet.
     */
    override fun onCreate(): Boolean {
        with(context ?: return false) {

            if (!FrameworkFacade.isInitialized) {
                FrameworkFacade.init(this,
                    ManagerConfig(ManagerConfig.Builder())
                )
            }
        }

        return context != null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = TODO("Not yet implemented")

    override fun insert(uri: Uri, values: ContentValues?): Uri? = TODO("Not yet implemented")

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int = TODO("Not yet implemented")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        TODO("Not yet implemented")

    override fun getType(uri: Uri): String? = TODO("Not yet implemented")
}
