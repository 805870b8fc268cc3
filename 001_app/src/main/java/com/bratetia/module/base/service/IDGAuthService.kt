package com.bratetia.module.base.service

import android.content.Context
import android.os.Bundle

/**
 * Login and the OAuth2 flow pages start (members the web pages call).
 */
interface IDGAuthService {
    /**
     * Takes over a page's redirect to the login flow's redirect URI; true when it was handled.
     */
    fun handleAuth2Login(context: Context, parameterBundle: Bundle?, redirectUrl: String?): Boolean

    /**
     * The page of a login flow closed without finishing it.
     */
    fun onAuthCancel(parameterBundle: Bundle?)

    /** the signed-in user's id; null when nobody is signed in */
    fun getUid(): String?
}
