/*
 * Room row for global_data; GlobalDataRepository queries session as 1 or 0, and Room assigns id
 * when it is null.
 */
package app.cache.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "global_data")
data class GlobalDataEntity(
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    var key: String? = null,
    var value: String? = null,
    var session: Int = 0,
    var updateTime: Long = 0L
)
