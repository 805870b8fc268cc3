/*
 * Contract for an active or inactive flag, plus listeners told when it changes.
 */
package app.lifecycle.tracking

/**
 * 状态监听
 */
interface StatusSource {

  fun isActive(): Boolean

  fun isInactive(): Boolean

  fun addStatusListener(listener: StatusListener)

  fun removeStatusListener(listener: StatusListener)

  interface StatusListener {
    fun onStatusChange()
  }
}
