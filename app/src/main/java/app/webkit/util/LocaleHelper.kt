package app.webkit.util

import java.util.Locale

object LocaleHelper {
    /**
     * The user's language as a BCP 47 tag, e.g. "zh-CN", for the web view's user agent.
     */
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().toLanguageTag()
}
