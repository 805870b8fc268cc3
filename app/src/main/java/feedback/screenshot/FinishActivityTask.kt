/*
 * Holds a Runnable that finishes the given activity when run.
 */
package feedback.screenshot

import android.app.Activity

/**
 * The activity may be null, in which case run does nothing.
 */
class FinishActivityTask(private val activity: Activity?) : Runnable {
    override fun run() {
        activity?.finish()
    }
}
