/*
 * Room queries for user_session_data: find one row by key and host, insert replacing on id
 * conflict, and delete every row.
 */
package app.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserSessionDataDao {

    @Query("SELECT * FROM user_session_data WHERE `key` = :key AND `host` = :host LIMIT 1")
    suspend fun find(key: String, host: String): UserSessionDataEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: UserSessionDataEntity)

    @Query("DELETE FROM user_session_data")
    suspend fun deleteAll()
}
