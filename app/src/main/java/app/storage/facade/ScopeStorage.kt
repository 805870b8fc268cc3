/*
 * Stores key/value entities in four scopes: per-user session, per-user local (also keyed by uid),
 * global session and global local. Each scope has a repository DAO with an LruCache in front of
 * it. Reads check the cache first; on a miss they block the caller while the DAO is queried on the
 * IO dispatcher, then cache any non-null result. User-scoped reads also reject entities whose
 * stored JSON scope list excludes the caller's scope. User-scoped writes update the cache at once
 * and persist in a GlobalScope coroutine, global writes do both inside the coroutine, and
 * currentUid is the shared fallback for user-local calls made without a uid.
 */
package app.storage.facade

import android.text.TextUtils
import android.util.LruCache
import app.cache.dao.GlobalDataEntity
import app.cache.dao.GlobalDataRepository
import app.cache.dao.UserLocalDataEntity
import app.cache.dao.UserLocalDataRepository
import app.cache.dao.UserSessionDataEntity
import app.cache.dao.UserSessionDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray

class ScopeStorage constructor(
    private val globalRepository: GlobalDataRepository,
    private val userLocalRepository: UserLocalDataRepository,
    private val userSessionRepository: UserSessionDataRepository
) : StorageFacade {

    // UserSessionDataCache
    private val sessionCache = LruCache<String, UserSessionDataEntity>(1048576)

    // UserLocalDataCache
    private val localCache = LruCache<String, UserLocalDataEntity>(1048576)

    // GlobalLocalDataCache
    private val globalLocalCache = LruCache<String, GlobalDataEntity>(1048576)

    // GlobalSessionCache
    private val globalSessionCache = LruCache<String, GlobalDataEntity>(1048576)

    // UID
    private var currentUid = "nobody"


    override fun getUserSessionData(
        key: String,
        scope: String?,
        host: String?
    ): UserSessionDataEntity? {
        // The lookup reference is host when non-empty, otherwise scope, otherwise "". For example
        // host=null and scope="a.com" give ref "a.com" and id "token_a.com" for key "token".
        val ref = if (host.isNullOrEmpty()) scope.orEmpty() else host
        val id = "${key}_${ref}"

        var name = sessionCache[id]
        if (name == null)
            name = runBlocking {
                withContext(Dispatchers.IO) {
                    userSessionRepository.dao.find(key, ref)
                }
            }

        if (name == null) return null

        // Yields null when the stored scope text does not parse as a JSON array, which the check
        // below treats as unrestricted.
        val srv = parseJsonList(name.scope)
        // The entity is cached before the scope check, so an entry rejected below still stays in
        // memory.
        sessionCache.put(id, name)

        val message = "UserSessionData get:$name 作用域:$srv, 当前域名${scope}"

        // Rejects only when the entity names allowed scopes, the caller's scope is not among them
        // and scope differs from ref. For example stored ["a.com"], host "b.com" and scope "c.com"
        // return null.
        if (!srv.isNullOrEmpty() && !srv.contains(scope) && !TextUtils.equals(scope, ref))
            return null

        return name
    }


    override fun setUserSessionData(
        key: String,
        value: String?,
        host: String?,
        scope: List<String>?
    ) {
        // Empty string used as the host when none is given, both for the DAO lookup and for the
        // stored entity.
        val srv = ""
        val cache = runBlocking {
            withContext(Dispatchers.IO) {
                userSessionRepository.dao.find(key, host ?: srv) ?: UserSessionDataEntity()
            }
        }
        cache.key = key
        cache.value = value
        cache.host = host ?: srv
        // If building the array throws, the entity is stored with a null scope and reads treat it
        // as unrestricted.
        cache.scope = try {
            JSONArray(scope).toString()
        } catch (e: Exception) {
            null
        }
        cache.updateTime = System.currentTimeMillis()

        val message = "UserSessionData set:$cache"

        // This id has the same key_ref form that getUserSessionData builds, so a later get with a
        // matching host is served from memory.
        sessionCache.put("${key}_${cache.host}", cache)

        // The insert runs after this method returns, while the cache already holds the new value.
        GlobalScope.launch(Dispatchers.IO) {
            userSessionRepository.dao.insert(cache)
        }
    }

    override fun setGlobalSessionData(key: String, value: String?) {
        GlobalScope.launch(Dispatchers.IO) {
            // The true flag selects the session row for this key, keeping it apart from the local
            // row with the same key.
            val entity = globalRepository.getByKey(key, true) ?: GlobalDataEntity()
            entity.key = key
            entity.value = value
            entity.updateTime = System.currentTimeMillis()
            // session=1 marks the row so clearGlobalSessionData's deleteBySession(1) removes only
            // session entries.
            entity.session = 1
            globalSessionCache.put(key, entity)
            globalRepository.dao.insert(entity)
        }
    }

    override fun setGlobalLocalData(key: String, value: String?) {
        GlobalScope.launch(Dispatchers.IO) {
            val cache = globalRepository.getByKey(key, false) ?: GlobalDataEntity()
            cache.key = key
            cache.value = value
            cache.updateTime = System.currentTimeMillis()
            cache.session = 0
            val message = "GlobalLocalData set:$cache"
            globalLocalCache.put(key, cache)
            globalRepository.dao.insert(cache)
        }
    }

    override fun clearUserSessionData() {
        // No dispatcher is given, so the cache eviction and deleteAll run on GlobalScope's default
        // dispatcher.
        GlobalScope.launch {
            sessionCache.evictAll()
            userSessionRepository.dao.deleteAll()
        }
    }

    override fun clearUserLocalData() {
        GlobalScope.launch {
            localCache.evictAll()
            userLocalRepository.dao.deleteAll()
        }
    }

    override fun getUserLocalData(
        key: String,
        scope: String?,
        uid: String?,
        host: String?
    ): UserLocalDataEntity? {
        val ref = if (host.isNullOrEmpty()) scope.orEmpty() else host
        // A missing uid falls back to currentUid, so the same key is stored separately per user.
        val user = if (uid.isNullOrEmpty()) currentUid else uid
        val id = "${key}_${ref}_$user"

        var name = localCache[id]
        if (name == null)
            name = runBlocking {
                withContext(Dispatchers.IO) {
                    userLocalRepository.dao.find(key, ref, user)
                }
            }

        if (name == null) return null

        val prefix = parseJsonList(name.scope)
        localCache.put(id, name)

        val message = "UserLocalData get:$name 作用域:$prefix, 当前域名${scope}"
        // The same scope rule as the session read: no list, a listed scope, or scope equal to ref
        // keeps the entity.
        return when {
            prefix.isNullOrEmpty() -> name
            prefix.contains(scope) -> name
            TextUtils.equals(scope, ref) -> name
            else -> null
        }

    }



    /**
     * Synchronized so concurrent calls do their find-then-modify one at a time, though the DB
     * insert still completes later.
     */
    @Synchronized
    override fun setUserLocalData(
        key: String,
        value: String?,
        host: String?,
        uid: String?,
        scope: List<String>?
    ) {
        val user = if (uid.isNullOrEmpty()) currentUid else uid
        var host_ = host ?: ""
        // getUserLocalData builds the same id only when its host, or scope if host is empty,
        // resolves to the same string.
        val id = "${key}_${host_}_${user}"

        val cache = runBlocking {
            withContext(Dispatchers.IO) {
                userLocalRepository.dao.find(key, host_, user) ?: UserLocalDataEntity()
            }
        }

        cache.key = key
        cache.value = value
        cache.host = host ?: ""
        cache.scope = try {
            JSONArray(scope).toString()
        } catch (e: Exception) {
            null
        }

        cache.uid = user
        cache.updateTime = System.currentTimeMillis()

        val message = "UserLocalData set:$cache"

        localCache.put(id, cache)

        GlobalScope.launch(Dispatchers.IO) {
            userLocalRepository.dao.insert(cache)
        }

    }

    /**
     * Only non-null results are cached, so a missing key queries the DAO on every call.
     */
    override fun getGlobalLocalData(key: String): GlobalDataEntity? =
        globalLocalCache[key] ?: runBlocking {
            withContext(Dispatchers.IO) {
                val cache = globalRepository.getByKey(key, false)
                if (cache != null)
                    globalLocalCache.put(key, cache)
                cache
            }
        }

    override fun getGlobalSessionData(key: String): GlobalDataEntity? =
        globalSessionCache[key] ?: runBlocking {
            withContext(Dispatchers.IO) {
                val cache = globalRepository.getByKey(key, true)
                if (cache != null)
                    globalSessionCache.put(key, cache)
                cache
            }
        }

    override fun setCurrentUid(uid: String?) {
        // Null or empty falls back to "nobody", so currentUid is never empty.
        currentUid = if (uid.isNullOrEmpty()) "nobody" else uid
    }

    override fun clearGlobalSessionData() {
        GlobalScope.launch {
            globalSessionCache.evictAll()
            globalRepository.dao.deleteBySession(1)
        }
    }

    override fun removeUserLocalData(host: String?, uid: String?) {
        GlobalScope.launch(Dispatchers.IO){
            val uid_ = if (uid.isNullOrEmpty()) currentUid else uid
            val host_ = host ?: ""
            // The whole local cache is cleared even when only one host's or user's rows are
            // deleted.
            localCache.evictAll()

            // An empty host deletes every row for the user; otherwise only rows with both that
            // host and that uid are deleted.
            when {
                uid_.isEmpty() && host_.isEmpty() -> {userLocalRepository.dao.deleteAll()}

                host_.isEmpty() -> {userLocalRepository.dao.deleteByUid(uid_)}

                else -> {userLocalRepository.dao.deleteByHostAndUid(host_, uid_)}
            }

        }
    }

    // ----------------------------工具--------------------------


    fun parseJsonList(value: String?): List<String>? = try {
        // optString turns each element into its string form, e.g. '["a.com",1]' becomes
        // ["a.com","1"]. Any parse failure returns null.
        val jsonAry = JSONArray(value)
        mutableListOf<String>().apply {
            var i = 0
            while (i < jsonAry.length()) {
                val strTmp: String = jsonAry.optString(i)
                add(strTmp)
                i++
            }
        }
    } catch (e: Exception) {
        null
    }

}
