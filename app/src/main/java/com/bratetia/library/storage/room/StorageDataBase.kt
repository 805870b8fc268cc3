/*
 * Room database with three tables, each reached through its own abstract DAO getter, which Room
 * implements in generated code. The schema is version 1, and its JSON export is turned off.
 */
package com.bratetia.library.storage.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.cache.dao.GlobalDataDao
import app.cache.dao.GlobalDataEntity
import app.cache.dao.UserLocalDataDao
import app.cache.dao.UserLocalDataEntity
import app.cache.dao.UserSessionDataDao
import app.cache.dao.UserSessionDataEntity

/**
 * The scoped web storage (global, user-local and user-session data). StorageConfig.Builder builds
 * it once and keeps it in instance.
 */
@Database(
    entities = [GlobalDataEntity::class, UserLocalDataEntity::class, UserSessionDataEntity::class],
    version = 1,
    exportSchema = false
)
abstract class StorageDataBase : RoomDatabase() {

    abstract fun getCacheDao(): GlobalDataDao

    abstract fun getPageDao(): UserLocalDataDao

    abstract fun getEntryDao(): UserSessionDataDao

    companion object {
        /**
         * Volatile, so a value written on one thread is seen by the others. The code shown here
         * only holds the field and never assigns it.
         */
        @Volatile
        var instance: StorageDataBase? = null

        /**
         * Uses the application context, so the database never keeps an Activity alive. No
         * migrations are added, and every call builds a new instance over the same file.
         */
        fun buildDatabase(context: Context): StorageDataBase =
            Room.databaseBuilder(context.applicationContext, StorageDataBase::class.java, "bratetia_storage.db")
                .build()
    }
}
