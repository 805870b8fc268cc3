/*
 * Keeps one activity stack per task id, plus a stack of task ids with the most recently added task
 * on top. Adding an activity moves its task id to the top, and removing the last activity of a
 * task drops both that task's stack and its id.
 */
package app.lifecycle.tracking

import android.app.Activity
import android.app.Application
import android.util.SparseArray
import java.util.Stack

class ActivityStackManagerImpl : ActivityStackManager {

  override lateinit var app: Application
  private val taskIdStack = Stack<Int>()
  private val taskStacks = SparseArray<Stack<Activity>>()

  @Synchronized
  override fun getTaskStacks(): SparseArray<Stack<Activity>> {
    return taskStacks
  }

  @Synchronized
  override fun addActivity(activity: Activity) {
    val taskId = activity.taskId
    if (taskStacks.get(taskId) == null) {
      taskStacks.put(taskId, Stack())
    }
    taskStacks.get(taskId)?.push(activity)
    if (taskIdStack.size == 0) {
      taskIdStack.push(taskId)
    } else {
      val peekTaskId = taskIdStack.peek()
      // Each id is kept in taskIdStack only once: with ids [1, 2] and a new activity from task 1,
      // id 1 is removed and pushed again, giving [2, 1].
      if (peekTaskId != taskId) {
        removeTaskId(taskId)
        taskIdStack.push(taskId)
      }
    }
  }


  @Synchronized
  override fun removeActivity(activity: Activity) {
    if (taskStacks.size() == 0) {
      return
    }
    val taskId = activity.taskId
    val stack = taskStacks.get(taskId)
    if (stack != null && stack.size > 0) {
      stack.remove(activity)
      if (stack.size == 0) {
        taskStacks.remove(taskId)
        removeTaskId(taskId)
      }
    }
  }

  private fun removeTaskId(taskId: Int) {
    val iterator = taskIdStack.iterator()
    while (iterator.hasNext()) {
      val id = iterator.next()
      if (id != null && id == taskId) {
        iterator.remove()
        break
      }
    }
  }
}
