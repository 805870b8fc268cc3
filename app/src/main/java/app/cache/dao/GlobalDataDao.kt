/*
 * Room queries for global_data: look up one row by key and session value, insert with replace, and
 * delete every row or the rows of one session value.
 */
package app.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface GlobalDataDao {

    @Query("SELECT * FROM global_data WHERE `key` = :key AND session = :session LIMIT 1")
    suspend fun findByKeyAndSession(key: String, session: Int): GlobalDataEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: GlobalDataEntity)

    @Query("DELETE FROM global_data")
    suspend fun deleteAll()

    @Query("DELETE FROM global_data WHERE session = :session")
    suspend fun deleteBySession(session: Int)
}
