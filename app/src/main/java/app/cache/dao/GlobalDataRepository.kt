/*
 * Maps a boolean session flag to the 1 or 0 stored in global_data.
 */
package app.cache.dao

class GlobalDataRepository(val dao: GlobalDataDao) {
    suspend fun getByKey(key: String, isSession: Boolean): GlobalDataEntity? {
        return dao.findByKeyAndSession(key, if (isSession) 1 else 0)
    }
}
