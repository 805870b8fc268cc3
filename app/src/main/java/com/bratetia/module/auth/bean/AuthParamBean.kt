/*
 * Carries an auth request's client id, state and redirect URI as a Parcelable, so the three
 * nullable strings can pass between components through a Parcel.
 */
package com.bratetia.module.auth.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AuthParamBean(val clientId: String?, val state: String?, val redirectUri: String?) :
    Parcelable {

    /**
     * Reads the fields in the same order that writeToParcel writes them; reordering either side
     * would silently swap the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientId)
        parcel.writeString(state)
        parcel.writeString(redirectUri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthParamBean> {
        override fun createFromParcel(parcel: Parcel): AuthParamBean {
            return AuthParamBean(parcel)
        }

        override fun newArray(size: Int): Array<AuthParamBean?> {
            return arrayOfNulls(size)
        }
    }
}
