/*
 * Wraps a UserLocalDataDao, exposed as dao, and adds no methods of its own.
 */
package app.cache.dao

class UserLocalDataRepository(val dao: UserLocalDataDao)
