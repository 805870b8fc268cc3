/*
 * Answers status queries from a mutable active flag and keeps registered listeners in an ArraySet,
 * so each listener is stored at most once.
 */
package app.lifecycle.tracking

import androidx.collection.ArraySet
import app.lifecycle.tracking.StatusSource.StatusListener
import java.util.Stack

class StatusTrackerImpl : StatusSource {

  val removeListeners = ArraySet<StatusListener>(0)
  val addListeners = ArraySet<StatusListener>(0)
  val scopeStack = Stack<String>()

  var active: Boolean = false

  override fun isActive(): Boolean {
    return active
  }

  override fun isInactive(): Boolean {
    return !active
  }

  fun identityKey(o: Any): String {
    // Joins the class name and hashCode with no separator, so class a.B with hash 7 gives a.B7.
    return "${o.javaClass.name}${o.hashCode()}"
  }



  override fun addStatusListener(listener: StatusListener) {
    addListeners.add(listener)
  }

  override fun removeStatusListener(listener: StatusListener) {
    addListeners.remove(listener)
  }

}
