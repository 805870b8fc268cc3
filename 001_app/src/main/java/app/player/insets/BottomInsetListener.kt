package app.player.insets

import android.view.View
import android.view.ViewGroup
import com.bratetia.module.player.view.VideoPlayerActivity
import d.i.j.a0
import d.i.j.k_2

class BottomInsetListener(private val activity: VideoPlayerActivity) : k_2 {
    override fun a(view: View, heightNew: a0): a0 {

        // type mask 2: navigation bars
        if (heightNew.b.o(2)) {
            with(activity.mBinding.root) {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                val insets = heightNew.b(2)
                // The absolute difference keeps the margin non-negative whichever of the two inset
                // values is larger.
                params.bottomMargin = Math.abs(
                    insets.e_4 - insets.c
                )
            }
        }

        // Insets are passed on unchanged.
        return heightNew
    }
}
