/*
 * Handles the JavaScript "logout" bridge call. run shows a loading dialog that cannot be dismissed
 * and fires a URL-based logout request whose result is ignored. It then calls the server logout
 * endpoint, and LogoutBizCallback handles that result by calling clearSession and hiding the
 * dialog. clearSession wipes session storage, cookies and AuthSession, and broadcasts a logout
 * event.
 */
package app.auth.bridge

import app.auth.AuthSession
import app.auth.api.AuthClient
import app.bridge.WebViewHost
import app.bridge.function.BaseJSFunction
import app.bridge.page.PageContext
import app.util.AppUtils
import app.scan.ui.ScanUtils
import app.storage.CacheManager
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.uikit.DGLoadingDialog
import com.bratetia.module.network.DGOkHttpManager
import org.json.JSONObject

class LogoutFunction : BaseJSFunction<JSONObject>() {
    private val apiService by lazy { AuthClient() }
    override fun run(bridgeSource: IBridgeSource, data: JSONObject?, callback: IJSFunctionCallback) {
        // data must be a non-null JSONObject; the cast fails otherwise.
        val args = (data as JSONObject)

        var dialog = DGLoadingDialog()
        dialog.isOnTouchOutside = false;
        dialog.isCancelable = false;
        dialog.showLoading(AppUtils.getActivity(bridgeSource.context()), "logout");

        // optString yields an empty string for a missing key, so a missing or empty logoutUrl
        // falls back to the built-in endpoint.
        var logoutUrl = args.optString("logoutUrl");
        if(logoutUrl.isNullOrEmpty()) {
            logoutUrl = "https://sso.example/auth/rest/oauth2/authorize"
        }

        var redirectUri: String? = args.optString("redirectUri");
        if(redirectUri.isNullOrEmpty()) {
            redirectUri = ScanUtils.getStringOrDefault(CacheManager.getStorage(), "auth_login_redirect_uri");
        }
        // For example, redirectUri "x" gives the url logoutUrl + "?redirect_uri=x", while a null
        // redirectUri adds no query at all.
        val param = if (redirectUri == null) "" else "?redirect_uri=$redirectUri"
        val url = "$logoutUrl$param"
        val logoutCallback = LogoutCallback();
        logoutUrl?.let {
            apiService.service.logoutByUrl(url).enqueue(logoutCallback)

        }
        val bizCallback = LogoutBizCallback(this, bridgeSource, dialog, callback);
        apiService.service.logout().enqueue(bizCallback);
    }

    /**
     * 清理登录信息并发送登出事件
     */
    fun clearSession(source: IBridgeSource) {
        CacheManager.getSessionStorage().clear();
        val pageHost = if(source is PageContext) source.pageConfig().pageInfo.pageHost else null;
        DGOkHttpManager.removeAllCookie()
        // This runs before AuthSession.clear() so that the current userId is still available to
        // save alongside the page host.
        CacheManager.getSessionStorage().saveSession(pageHost, AuthSession.userId)
        AuthSession.clear();
        LiveEventBus.get("bridge_auth_logout").post(true)
        if(source is WebViewHost) {
            source.clearCookie();
        }
    }

    override fun funcName(): String {
        return "logout";
    }

}
