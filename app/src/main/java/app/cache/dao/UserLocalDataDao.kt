/*
 * Room queries for user_local_data, whose lookups and deletes use key and host together with
 * either scope or uid, or one of these alone.
 */
package app.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserLocalDataDao {

    /**
     * Returns at most one row, even when several rows match.
     */
    @Query("SELECT * FROM user_local_data WHERE `key` = :key AND `host` = :host AND `scope` = :scope LIMIT 1")
    suspend fun findByKeyHostScope(key: String, host: String, scope: String): UserLocalDataEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: UserLocalDataEntity)

    @Query("DELETE FROM user_local_data WHERE `key` = :key AND `host` = :host")
    suspend fun deleteByKeyAndHost(key: String, host: String)

    @Query("DELETE FROM user_local_data")
    suspend fun deleteAll()

    /**
     * Same lookup as above, but matched on uid instead of scope.
     */
    @Query("SELECT * FROM user_local_data WHERE `key` = :key AND `host` = :host AND `uid` = :uid LIMIT 1")
    suspend fun find(key: String, host: String, uid: String): UserLocalDataEntity?

    @Query("DELETE FROM user_local_data WHERE `uid` = :uid")
    suspend fun deleteByUid(uid: String)

    /**
     * Removes one user's rows for a single host; deleteByUid removes them for every host.
     */
    @Query("DELETE FROM user_local_data WHERE `host` = :host AND `uid` = :uid")
    suspend fun deleteByHostAndUid(host: String, uid: String)

    @Query("DELETE FROM user_local_data WHERE `key` = :key")
    suspend fun deleteByKey(key: String)
}
