package app.cache.dao

class UserLocalDataRepository(private val dao: UserLocalDataDao)
