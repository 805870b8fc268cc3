/*
 * Fills the float notification layout from the bridge parameters when the window is created. It
 * stamps the window tag onto the root view and maps extra.emergencyLevel to an optional label. It
 * shows the title, subtitle and image only when they are non-empty. Finally it installs
 * FloatMessageClickListener with openUrl and the same view, so a click can route and dismiss.
 */
package app.bridge.uikit

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.bratetia.dgxqb.R
import com.bratetia.library.uikit.easyfloat.interfaces.OnInvokeView
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.uikit.bean.InnerMsgLabelEnum
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import org.json.JSONObject

class FloatMessageViewInvoker(
    private val tag: String,
    private val bridgeFunction: AddNotificationMessageFunction,
    private val params: JSONObject
): OnInvokeView {
    override fun invoke(view: View) {
        // This uses the tag field, before the local variable of the same name below shadows it.
        // FloatMessageClickListener later reads this value back to dismiss the window.
        view.tag = tag
        // optString returns an empty string for a missing key, and that makes the matching view
        // GONE further down.
        val title = params.optString("title")
        val subtitle = params.optString("subtitle")
        val image = params.optString("image")
        val openUrl = params.optString("openUrl")
        val extra = params.optJSONObject("extra")
        // The label stays null when extra is absent or fromTag returns null, and tv_label is then
        // left as the layout defines it.
        var tag: InnerMsgLabelEnum? = null
        if (extra != null) {
            // A missing emergencyLevel reads as 0 through optInt.
            tag = InnerMsgLabelEnum.fromTag(extra.optInt("emergencyLevel"))
        }

        val marginLayoutParams = view.findViewById<View>(R.id.cv_container)!!.layoutParams as ViewGroup.MarginLayoutParams
        // Moves the card below the status bar with a 12 dp gap, since the window is shown with an
        // immersive status bar.
        marginLayoutParams.topMargin = DGResource.dip2px(12f) + AppUtils.getStatusBarHeight()
        val tvLabel = view.findViewById<TextView>(R.id.tv_label)!!
        val ivImage = view.findViewById<ImageView>(R.id.iv_image)!!
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)!!
        val tvContent = view.findViewById<TextView>(R.id.tv_content)!!
        if (tag != null) {
            tvLabel.visibility = View.VISIBLE
            tvLabel.text = tag.title
            tvLabel.setTextColor(ContextCompat.getColor(view.context, tag.titleColor))
            // The label background is built in code so its radius and fill colour come from the
            // enum entry. The enum icon goes in the left compound drawable.
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius =
                DGResource.dip2pxFloat(view.context, tag.bgRadius)
            gradientDrawable.setColor(ContextCompat.getColor(view.context, tag.bgColor))
            tvLabel.background = gradientDrawable
            tvLabel.setCompoundDrawablesWithIntrinsicBounds(tag.icon, 0, 0, 0)
        }
        tvTitle.text = title
        tvTitle.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        tvContent.text = subtitle
        tvContent.visibility = if (TextUtils.isEmpty(subtitle)) View.GONE else View.VISIBLE
        ivImage.visibility = if (TextUtils.isEmpty(image)) View.GONE else View.VISIBLE
        // CenterCrop is applied to animated WebP drawables and to plain bitmaps alike, and then
        // all four corners are rounded by 4 dp.
        if (!TextUtils.isEmpty(image)) {
            val corners = DGResource.dip2px(4f)
            // 加载图片并设置4dp圆角
            Glide.with(view.context)
                .load(image)
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .transform(CenterCrop(), GranularRoundedCorners(corners.toFloat(), corners.toFloat(), corners.toFloat(), corners.toFloat()))
                .into(ivImage)
        }
        // The root view is passed so the listener can read the tag stored above. When openUrl is
        // empty, a click only dismisses the banner.
        view.setOnClickListener(FloatMessageClickListener(openUrl, view))
    }

}
