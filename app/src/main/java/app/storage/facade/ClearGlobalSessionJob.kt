package app.storage.facade

import com.bratetia.library.storage.room.StorageDataBase
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by StorageConfig.Builder: deletes the global session rows the previous run left in
 * the database. Global local rows stay.
 */
class ClearGlobalSessionJob : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        StorageDataBase.instance?.getCacheDao()?.deleteBySession(1)
    }
}
