package com.bratetia.module.feedback.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Feedback settings, global or of one page: screenshot detection, the floating button, whether the
 * screenshot may be edited, the submit page, and (global only) the pages feedback applies to. A
 * null switch on a page means the global one applies.
 */
class UserFeedbackConfig() : Parcelable {
    var enableScreenshot: Boolean? = null
    var enableFeedbackButton: Boolean? = null
    var allowEditImage: Boolean? = null
    var submitPageUrl: String? = null
    var effectivePageRules: EffectivePageRules? = null

    constructor(parcel: Parcel) : this() {
        enableScreenshot = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        enableFeedbackButton = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        allowEditImage = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        submitPageUrl = parcel.readString()
        effectivePageRules = parcel.readParcelable(EffectivePageRules::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(enableScreenshot)
        parcel.writeValue(enableFeedbackButton)
        parcel.writeValue(allowEditImage)
        parcel.writeString(submitPageUrl)
        parcel.writeParcelable(effectivePageRules, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserFeedbackConfig> {
        override fun createFromParcel(parcel: Parcel) = UserFeedbackConfig(parcel)

        override fun newArray(size: Int): Array<UserFeedbackConfig?> = arrayOfNulls(size)
    }

    /**
     * URL rules of the pages feedback applies to (whitelist) and is left out of (blacklist).
     */
    class EffectivePageRules(val whitelist: List<String>?, val blacklist: List<String>?) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.createStringArrayList(), parcel.createStringArrayList())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(whitelist)
            parcel.writeStringList(blacklist)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<EffectivePageRules> {
            override fun createFromParcel(parcel: Parcel) = EffectivePageRules(parcel)

            override fun newArray(size: Int): Array<EffectivePageRules?> = arrayOfNulls(size)
        }
    }
}
