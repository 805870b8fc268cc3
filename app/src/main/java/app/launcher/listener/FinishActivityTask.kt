/*
 * Finishes the held LauncherActivity whenever this Runnable runs.
 */
package app.launcher.listener

import com.bratetia.module.launcher.view.LauncherActivity

class FinishActivityTask(private val activity: LauncherActivity) : Runnable {
    override fun run() {
        activity.finish()
    }
}
