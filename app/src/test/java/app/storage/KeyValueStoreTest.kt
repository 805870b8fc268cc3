package app.storage

import android.app.Application
import android.graphics.Rect
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.core.lib.storage.AppPreference
import app.ext.getCachedString
import app.ext.getParcelableOrDefault
import com.bratetia.library.storage.room.StorageDataBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyValueStoreTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StorageDataBase.instance = Room.inMemoryDatabaseBuilder(app, StorageDataBase::class.java).build()
        CacheManager.init(app, StorageConfig(StorageConfig.Builder(app)))
    }

    @After
    fun tearDown() {
        // the next test's application builds its own database; this one may still be in use by
        // the start's clean-up job, so it is left open rather than closed under it
        StorageDataBase.instance = null
    }

    @Test
    fun valueWrittenUnderOneNameIsReadUnderAnother() {
        CacheManager.getStorage().put("privacy_can_fetch", true)
        assertTrue(CacheManager.getPreferences().getBoolean("privacy_can_fetch", false))

        CacheManager.getDefault().put("auth_user_id", "u1")
        assertEquals("u1", CacheManager.getKeyValueStore().getCachedString("auth_user_id"))
        // AuthSession.setUserId clears the id with put(k, null)
        CacheManager.getKeyValueStore().put("auth_user_id", null)
        assertFalse(CacheManager.prefs().contains("auth_user_id"))

        // the upgrade tip count and time: written through AppPreference, removed by VersionSaver
        AppPreference.getPreferences().putInt("upgrade_app_version_tip_count", 2)
        AppPreference.getPreferences().putLong("upgrade_app_version_tip_time", 5L)
        assertEquals(2, CacheManager.getStore().getIntOrDefault("upgrade_app_version_tip_count"))
        CacheManager.getInstance().remove("upgrade_app_version_tip_count", "upgrade_app_version_tip_time")
        assertEquals(0, AppPreference.getPreferences().getIntOrDefault("upgrade_app_version_tip_count"))
        assertEquals(0L, AppPreference.getPreferences().getLong("upgrade_app_version_tip_time", 0L))
    }

    @Test
    fun valuesSurviveANewStoreForTheSameFile() {
        CacheManager.getInstance().putString("channel_first_install_channel", "market")
        CacheManager.getStore().put("feedback_floating_view_pos_x", 120)

        // a new config opens a new store on the same file
        CacheManager.init(app, StorageConfig(StorageConfig.Builder(app)))
        assertEquals("market", CacheManager.prefs().getString("channel_first_install_channel", ""))
        assertEquals(120, CacheManager.getStorage().getInt("feedback_floating_view_pos_x", -1))
        // a named store is another file
        assertNull(CacheManager.getStorage("dg_share_data_file").getString("channel_first_install_channel", null))
    }

    @Test
    fun objectsRoundTrip() {
        CacheManager.getInstance().put("feedback_user_feedback_config", Rect(1, 2, 3, 4))
        assertEquals(Rect(1, 2, 3, 4), CacheManager.getStorage().getParcelableOrDefault("feedback_user_feedback_config", Rect::class.java))

        // a plain object goes through Gson, as the upgrade version info does
        CacheManager.getInstance().put("upgrade_app_version_info", VersionInfo("2.1.0", 3))
        assertEquals(VersionInfo("2.1.0", 3), CacheManager.getObject(app, "upgrade_app_version_info", VersionInfo::class.java))
        assertNull(CacheManager.getObject(app, "missing", VersionInfo::class.java))
    }

    data class VersionInfo(val version: String, val times: Int)
}
