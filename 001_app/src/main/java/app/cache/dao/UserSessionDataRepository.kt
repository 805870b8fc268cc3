package app.cache.dao

class UserSessionDataRepository(private val dao: UserSessionDataDao)
