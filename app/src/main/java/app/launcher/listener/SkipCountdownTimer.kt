/*
 * Counts down the launcher's skip period, refreshing the skip text once a second and routing
 * onward at the end only if the launcher is still on top.
 */
package app.launcher.listener

import android.os.CountDownTimer
import com.bratetia.library.router.status.ComponentActivityStack
import com.bratetia.module.launcher.view.LauncherActivity
import java.text.DecimalFormat
import kotlin.math.ceil

class SkipCountdownTimer(
    private val hasTitle: Boolean,
    private val title: String?,
    private val formatter: DecimalFormat,
    private val activity: LauncherActivity,
    countDownInterval: Long
) : CountDownTimer(countDownInterval, 1000L) {
    override fun onFinish() {
        val topActivity = ComponentActivityStack.getInstance().topActivity

        // 仅当栈顶仍是启动页时才继续路由
        if (topActivity !is LauncherActivity) {
            return
        }
        activity.routeIntent()
    }

    override fun onTick(millisUntilFinished: Long) {
        if (!hasTitle) {
            return
        }
        // Rounds up, so 2,400 ms left shows 3; with a formatter of "00" and title "Skip", the text
        // reads "Skip 03".
        val time = ceil(millisUntilFinished / 1000.0).toInt()
        if (time > 0) {
            var timeText = formatter.format(time.toLong())
            timeText = "$title $timeText"
            activity.mBinding.skipText.text = timeText
        }
    }
}
