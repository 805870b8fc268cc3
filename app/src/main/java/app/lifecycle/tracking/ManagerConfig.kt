/*
 * Bundles an activity stack manager and a status tracker, with the Builder defaulting to the stock
 * implementations.
 */
package app.lifecycle.tracking

open class ManagerConfig(builder: Builder) {
  val stackManager: ActivityStackManager = builder.stackManager
  val statusTracker: StatusSource = builder.statusTracker

  class Builder {
    var stackManager: ActivityStackManager = ActivityStackManagerImpl()
    var statusTracker: StatusSource = StatusTrackerImpl()
  }
}
