package com.bratetia.module.uikit.bean

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.bratetia.dgxqb.R

/**
 * Label of an in-app float message by its emergency level (extra.emergencyLevel of
 * addNotificationMessage): text, text color, rounded background (radius in dp) and icon.
 */
enum class InnerMsgLabelEnum(
    val tag: Int,
    val title: String,
    @ColorRes val titleColor: Int,
    val bgRadius: Float,
    @ColorRes val bgColor: Int,
    @DrawableRes val icon: Int
) {
    NORMAL(1, "提醒", R.color.uikit_msg_label_normal, 4f, R.color.uikit_msg_label_normal_bg, R.drawable.uikit_msg_label_dot_normal),
    IMPORTANT(2, "重要", R.color.uikit_msg_label_important, 4f, R.color.uikit_msg_label_important_bg, R.drawable.uikit_msg_label_dot_important),
    URGENT(3, "紧急", R.color.uikit_msg_label_urgent, 4f, R.color.uikit_msg_label_urgent_bg, R.drawable.uikit_msg_label_dot_urgent);

    companion object {
        /** The label of the level, or null (no label) for any other level. */
        @JvmStatic
        fun fromTag(tag: Int): InnerMsgLabelEnum? = values().firstOrNull { it.tag == tag }
    }
}
