/*
 * Wraps a UserSessionDataDao, exposed as dao, and adds no methods of its own.
 */
package app.cache.dao

class UserSessionDataRepository(val dao: UserSessionDataDao)
