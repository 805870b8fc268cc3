/*
 * Keeps the player activity's root view clear of the navigation bars. On each inset dispatch it
 * sets the root's bottom margin from the navigation-bar insets when those bars are visible, and
 * resets the margin to zero otherwise.
 */
package app.player.insets

import android.view.View
import android.view.ViewGroup
import com.bratetia.module.player.view.VideoPlayerActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class BottomInsetListener(private val activity: VideoPlayerActivity) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, heightNew: WindowInsetsCompat): WindowInsetsCompat {

        // type mask 2: navigation bars
        if (heightNew.isVisible(2)) {
            with(activity.mBinding.root) {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                val insets = heightNew.getInsets(2)
                // The margin is the absolute gap between the bottom and top insets, so bottom 48
                // with top 0 gives 48. The root's layout params must be MarginLayoutParams, or the
                // cast throws.
                params.bottomMargin = Math.abs(
                    insets.bottom - insets.top
                )
            }
        } else {
            val params = activity.mBinding.root.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
        }

        return heightNew
    }
}
