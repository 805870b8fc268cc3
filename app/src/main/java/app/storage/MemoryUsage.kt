/*
 * Reads this process's memory footprint; below API 29 it needs CacheManager.context, so if
 * CacheManager.init has not run, the resulting exception is caught and 0 is returned.
 */
package app.storage

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process

internal object MemoryUsage {

    // Total PSS of this process in megabytes, or 0 when it can't be read
    @JvmStatic
    val totalPss: Float
        get() {
            var value = 0f
            try {
                val memoryInfo: Debug.MemoryInfo?
                if (Build.VERSION.SDK_INT > 28) {
                    memoryInfo = Debug.MemoryInfo()
                    Debug.getMemoryInfo(memoryInfo)
                } else {
                    val am =
                        CacheManager.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val memoryInfoArray =
                        am.getProcessMemoryInfo(intArrayOf(Process.myPid()))
                    memoryInfo =
                        if (memoryInfoArray != null && memoryInfoArray.isNotEmpty()) {
                            memoryInfoArray[0]
                        } else {
                            null
                        }
                }
                value = if (memoryInfo != null) {
                    // totalPss is in kilobytes, so 204800 KB gives 200.0 MB.
                    memoryInfo.totalPss / 1024.0f
                } else {
                    0f
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return value
        }
}
