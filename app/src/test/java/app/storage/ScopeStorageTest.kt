/*
 * Checks ScopeStorage's scoping rules over an in-memory Room database that setUp installs as
 * StorageDataBase.instance and tearDown closes. The tests don't assume a write has reached its row
 * when the call returns, so they poll the DAOs with awaitRow until the row appears or disappears.
 * They then read through a fresh coldStorage, so the values come from the rows and not from a
 * cache in memory.
 */
package app.storage

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.cache.dao.GlobalDataEntity
import app.cache.dao.GlobalDataRepository
import app.cache.dao.UserLocalDataEntity
import app.cache.dao.UserLocalDataRepository
import app.cache.dao.UserSessionDataEntity
import app.cache.dao.UserSessionDataRepository
import app.storage.facade.ScopeStorage
import app.storage.facade.StorageFacade
import com.bratetia.library.storage.room.StorageDataBase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScopeStorageTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var db: StorageDataBase

    @Before
    fun setUp() {
        db = Room.inMemoryDatabaseBuilder(app, StorageDataBase::class.java).build()
        // Code that reads the shared instance, such as StorageConfig.Builder in the last test,
        // works on this database.
        StorageDataBase.instance = db
    }

    @After
    fun tearDown() {
        db.close()
        StorageDataBase.instance = null
    }

    // A storage with cold caches over the same database, so reads come from the rows
    private fun coldStorage(): StorageFacade = ScopeStorage(
        GlobalDataRepository(db.getCacheDao()),
        UserLocalDataRepository(db.getPageDao()),
        UserSessionDataRepository(db.getEntryDao())
    )

    /**
     * Polls every 20 ms for up to 5 s. If done never holds, it returns the last value, so the
     * caller's assertion fails instead of the test hanging.
     */
    private fun <T> awaitRow(query: suspend () -> T, done: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            val value = runBlocking { query() }
            if (done(value) || System.currentTimeMillis() > end) return value
            Thread.sleep(20)
        }
    }

    @Test
    fun sessionPageDataIsVisibleToItsScopesOnly() {
        // Session page data is written under a host together with a list of other hosts allowed to
        // read it.
        coldStorage().setSessionPageData("token", "t1", "a.com", listOf("b.com"))
        awaitRow({ db.getEntryDao().find("token", "a.com") }) { it != null }

        val storage = coldStorage()
        assertEquals("t1", storage.getSessionPageData("token", "a.com", "b.com")?.value)
        // A page on a host outside the list gets null.
        assertNull(storage.getSessionPageData("token", "a.com", "c.com"))
        // without a host the scope is the reference, and a page on the host itself sees it
        assertEquals("t1", storage.getSessionPageData("token", null, "a.com")?.value)
    }

    @Test
    fun localPageDataIsKeptPerUserAndLogoutRemovesOnlyThatUser() {
        val writer = coldStorage()
        // The same key and host under two users are kept as two rows.
        writer.setLocalPageData("cart", "v1", "a.com", "u1", null)
        writer.setLocalPageData("cart", "v2", "a.com", "u2", null)
        awaitRow({ db.getPageDao().find("cart", "a.com", "u2") }) { it != null }
        awaitRow({ db.getPageDao().find("cart", "a.com", "u1") }) { it != null }

        assertEquals("v1", coldStorage().getLocalPageData("cart", "a.com", "u1", null)?.value)
        assertEquals("v2", coldStorage().getLocalPageData("cart", "a.com", "u2", null)?.value)

        // LogoutFunction.clearSession
        writer.saveSession("a.com", "u1")
        assertNull(awaitRow({ db.getPageDao().find("cart", "a.com", "u1") }) { it == null })
        assertEquals("v2", coldStorage().getLocalPageData("cart", "a.com", "u2", null)?.value)
    }

    @Test
    fun clearCacheDropsSessionDataAndUserLocalDataButKeepsGlobalLocalData() {
        val storage = coldStorage()
        storage.setSessionData("theme", "dark")
        storage.setLocalData("theme", "light")
        storage.setLocalPageData("cart", "v1", "a.com", "u1", null)
        // Session data lands in the global table with session flag 1 and local data with flag 0,
        // under the same key.
        awaitRow({ db.getCacheDao().findByKeyAndSession("theme", 1) }) { it != null }
        awaitRow({ db.getCacheDao().findByKeyAndSession("theme", 0) }) { it != null }
        awaitRow({ db.getPageDao().find("cart", "a.com", "u1") }) { it != null }

        // The memory cache is cleared before the disk, so the getSessionData check on this same
        // storage reads the emptied rows.
        storage.clearMemory()
        storage.clearDisk()
        assertNull(awaitRow({ db.getCacheDao().findByKeyAndSession("theme", 1) }) { it == null })
        assertNull(awaitRow({ db.getPageDao().find("cart", "a.com", "u1") }) { it == null })
        assertNull(storage.getSessionData("theme"))
        // Global local data survives clearing, read back through a fresh storage.
        assertEquals("light", coldStorage().getLocalData("theme")?.value)
    }

    @Test
    fun newBuilderClearsSessionRowsAndKeepsUserLocalRows() {
        runBlocking {
            // Rows are inserted directly, so no cache holds them.
            db.getPageDao().insert(UserLocalDataEntity(key = "cart", host = "a.com", value = "v1", uid = "u1"))
            db.getEntryDao().insert(UserSessionDataEntity(key = "token", host = "a.com", value = "t1"))
            db.getCacheDao().insert(GlobalDataEntity(key = "s", value = "1", session = 1))
            db.getCacheDao().insert(GlobalDataEntity(key = "l", value = "2", session = 0))
        }

        // Only constructing a Builder clears the session page rows and the session-flagged global
        // rows, while the global local row and the user local row stay.
        StorageConfig.Builder(app)

        assertNull(awaitRow({ db.getEntryDao().find("token", "a.com") }) { it == null })
        assertNull(awaitRow({ db.getCacheDao().findByKeyAndSession("s", 1) }) { it == null })
        assertEquals("2", runBlocking { db.getCacheDao().findByKeyAndSession("l", 0) }?.value)
        assertEquals("v1", runBlocking { db.getPageDao().find("cart", "a.com", "u1") }?.value)
    }
}
