/*
 * Declares the contract for keeping opened activities grouped into per-task stacks inside an
 * application.
 */
package app.lifecycle.tracking

import android.app.Activity
import android.app.Application
import android.util.SparseArray
import java.util.Stack

/**
 * Activity 栈管理器
 */
interface ActivityStackManager {
  var app: Application

  fun addActivity(activity: Activity)

  fun removeActivity(activity: Activity)

  fun getTaskStacks(): SparseArray<Stack<Activity>>
}
