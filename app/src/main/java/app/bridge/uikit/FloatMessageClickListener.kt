/*
 * Handles a click on a notification banner: it opens the url through DGRouter when the url is not
 * empty, then dismisses the float window whose String tag is stored on the banner view.
 */
package app.bridge.uikit

import android.view.View
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.uikit.easyfloat.EasyFloat

class FloatMessageClickListener(private val url: String?, private val view: View): View.OnClickListener {
    override fun onClick(v: View) {
        if (!url.isNullOrEmpty()) {
            DGRouter.with(v.context).url(url).forward()
        }
        EasyFloat.dismiss(view.tag as String)
    }
}
