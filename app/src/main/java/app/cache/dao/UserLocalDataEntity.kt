/*
 * Room row for user_local_data; key and host, with scope or uid, identify a value, and Room
 * assigns id when it is null.
 */
package app.cache.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_local_data")
data class UserLocalDataEntity(
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    var key: String? = null,
    var host: String? = null,
    var value: String? = null,
    var scope: String? = null,
    var uid: String? = null,
    var updateTime: Long = 0L
)
