/*
 * Bridge function "login" first wipes the cached session and cookies, then chooses a flow by
 * loginMethod. With "2" it renames the page's camelCase fields to snake_case and calls the auth
 * service's accountLogin. With "1" it launches a WeChat mini program and watches for the page
 * resuming, so a user who returns without finishing can be caught. Any other value builds an
 * authorize URL, registers the callback under its state, and routes to that URL. Results reach the
 * page through the bridge callback, either directly or via LoginCallbackAdapter or
 * MiniProgramLoginCallback.
 */
package app.auth.bridge

import android.os.Bundle
import android.text.TextUtils
import app.auth.AuthSession
import app.bridge.BridgeErrorCode
import app.bridge.WebViewHost
import app.bridge.function.BaseJSFunction
import app.bridge.page.PageContext
import app.device.JsonUtils
import app.log.Logger
import app.util.AppUtils
import app.share.wechat.WeChatShareHandler
import app.storage.CacheManager
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.auth.DGAuthServiceImpl
import com.bratetia.module.auth.bean.AuthParamBean
import com.bratetia.module.base.service.IDGAuthService
import com.bratetia.module.base.service.IDGServiceCallback
import com.google.gson.JsonObject
import org.json.JSONObject
import java.util.UUID

/**
 * Login Function
 * Supports three login methods:
 * - loginMethod: "1" - WeChat Mini Program authorization login
 * - loginMethod: "2" - Account password login (DGServiceManager)
 * - loginMethod: "0" or other - H5 page login
 */
class LoginFunction : BaseJSFunction<JSONObject>() {

    /**
     * The page of the latest WeChat login, read by lifecycleCallback on resume; each WeChat login
     * overwrites it.
     */
    private var source: IBridgeSource? = null

    override fun funcName(): String = "login"

    override fun run(
        source: IBridgeSource,
        o: JSONObject?,
        callback: IJSFunctionCallback
    ) {
        // Precondition: o must not be null, because the cast throws before any state is cleared.
        val params = o as JSONObject

        // Clear cached auth state and cookies
        AuthSession.clear()
        // WebViewHost sources also clear their own cookies.
        if (source is WebViewHost) (source as WebViewHost).clearCookie()

        // Check loginMethod parameter
        val loginMethod = params.optString("loginMethod", "0")

        // Compared as strings: optString turns a numeric 1 into "1", so both forms reach the
        // WeChat branch. A missing key defaults to "0", which leads to the H5 flow.
        if (loginMethod == "1") {
            // WeChat Mini Program authorization login
            handleWeChatMiniProgramLogin(source, params, callback)
        } else if (loginMethod == "2") {
            // Account password login
            handleAccountPasswordLogin(params, callback)
        } else {
            // H5 page login (default)
            handleH5Login(source, params, callback)
        }
    }

    /**
     * 2 - Account password login
     */
    private fun handleAccountPasswordLogin(
        params: JSONObject,
        callback: IJSFunctionCallback
    ) {
        // Starts from every page field, so unknown fields pass through unchanged. If parsing
        // returns null, only the renamed fields below are sent.
        val jsonObject = JsonUtils.fromJson(params.toString(), JsonObject::class.java) ?: JsonObject()
        jsonObject.remove("loginMethod")
        // Example: {loginMethod:"2", loginId:"a", loginPw:"b"} becomes {login_id:"a",
        // login_pw:"b"}.
        if (params.has("loginId")) {
            jsonObject.remove("loginId")
            jsonObject.addProperty("login_id", params.optString("loginId"))
        }
        if (params.has("loginPw")) {
            jsonObject.remove("loginPw")
            jsonObject.addProperty("login_pw", params.optString("loginPw"))
        }
        if (params.has("verifyCode")) {
            jsonObject.remove("verifyCode")
            jsonObject.addProperty("verify_code", params.optString("verifyCode"))
        }
        if (params.has("verifyType")) {
            jsonObject.remove("verifyType")
            jsonObject.addProperty("verify_type", params.optString("verifyType"))
        }
        if (params.has("verifyId")) {
            jsonObject.remove("verifyId")
            jsonObject.addProperty("verify_id", params.optString("verifyId"))
        }
        // requiredGet is used here, while the H5 flow uses get and goes on even without a service.
        val loginService: IDGAuthService = DGServiceManager.requiredGet(IDGAuthService::class.java)
        loginService.accountLogin(jsonObject, LoginCallbackAdapter(callback))
    }

    /**
     * Adapter to convert IDGServiceCallback to IJSFunctionCallback
     */
    class LoginCallbackAdapter(
        private val callback: IJSFunctionCallback
    ) : IDGServiceCallback<Map<String, Any?>, Map<String, Any?>> {
        override fun success(data: Map<String, Any?>) {
            callback.onSuccess(data)
        }

        override fun fail(code: Int, message: String?, data: Map<String, Any?>?) {
            callback.onFail(code, message, data)
        }

        /**
         * A cancel is reported as a failure with outer code THIRD_PARTY_APP_ERROR and
         * APP_CANCEL_ERROR nested as data.errCode. The keys are errCode and errMsg, unlike the
         * errcode and errmsg keys in getUserInfo.
         */
        override fun cancel() {
            val errorMap = mapOf(
                "errCode" to BridgeErrorCode.APP_CANCEL_ERROR.errCode,
                "errMsg" to "用户取消"
            )
            callback.onFail(
                BridgeErrorCode.THIRD_PARTY_APP_ERROR.errCode,
                "用户取消",
                mapOf("data" to errorMap)
            )
        }
    }

    /**
     * 0 - Open H5 page to handle login/authorization
     */
    private fun handleH5Login(
        source: IBridgeSource,
        params: JSONObject,
        callback: IJSFunctionCallback
    ) {
        // Parameters given by the page win, even when empty
        val authUrl = if (params.has("authUrl")) {
            params.optString("authUrl")
        } else {
            "https://sso.example/rest/oauth2/authorize"
        }
        val clientId = if (params.has("clientId")) {
            params.optString("clientId")
        } else {
            "YOUR_CLIENT_ID"
        }
        val state = if (params.has("state")) {
            params.optString("state")
        } else {
            // The default state is a UUID with its dashes removed, which gives 32 hex characters.
            // It also keys the callback registered below.
            UUID.randomUUID().toString().replace("-", "")
        }
        val responseType = if (params.has("responseType")) params.optString("responseType") else "code"
        val display = if (params.has("display")) params.optString("display") else "mobile"
        val redirectUri = if (params.has("redirectUri")) {
            params.optString("redirectUri")
        } else {
            "https://portal.example/"
        }

        // Saved before the authUrl check, so the redirect URI is stored even when the call then
        // fails.
        CacheManager.getKeyValueStore().put("auth_login_redirect_uri", redirectUri)

        // Example: authUrl A, clientId c1, state s1 and redirectUri R give
        // A?client_id=c1&state=s1&response_type=code&display=mobile&redirect_uri=R.
        val url =
            "$authUrl?client_id=$clientId&state=$state&response_type=$responseType&display=$display&redirect_uri=$redirectUri"
        // Only reached when the page passes an empty authUrl, because the default is not empty.
        if (authUrl.isNullOrEmpty()) {
            callback.onFail(BridgeErrorCode.THIRD_PARTY_APP_ERROR.errCode, "authUrl不可为空")
            return
        }
        // The callback is tied to state only for a DGAuthServiceImpl. With another service or no
        // service, the page still opens, but this code does not link its result to the callback.
        val authService: IDGAuthService? = DGServiceManager.get(IDGAuthService::class.java)
        if (authService is DGAuthServiceImpl) {
            authService.addAuth2LoginCallback(state, callback)
        }
        // clientId, state and redirectUri travel with the route in an AuthParamBean as well as in
        // the URL.
        DGRouter.with(source.context())
            .url(url)
            .putParcelable("AuthParamBean", AuthParamBean(clientId, state, redirectUri))
            .forward()

    }

    /**
     * "1" - WeChat Mini Program authorization login
     */
    private fun handleWeChatMiniProgramLogin(
        source: IBridgeSource,
        params: JSONObject,
        callback: IJSFunctionCallback
    ) {
        // optString gives an empty string when a key is absent, so a missing userName is rejected
        // below, while path may stay empty.
        val userName = params.optString("userName")
        val path = params.optString("path")
        // miniProgramType defaults to 0 when absent.
        val miniProgramType = params.optInt("miniProgramType", 0)

        if (userName.isNullOrEmpty()) {
            callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "userName 不可为空")
            return
        }

        // Call WeChat Mini Program
        val extras = Bundle()
        extras.putString("wx_mini_program_gh_id", userName)
        extras.putString("wx_mini_program_page_path", path)
        extras.putInt("wx_mini_program_type", miniProgramType)

        // Mark the page so the cancel check on resume applies
        if (source is PageContext) {
            // The resume check below goes on only while this value is still "login".
            source.pageConfig().lastJsMethodName = "login"
        }

        // Stored before registering, so lifecycleCallback can read the page. The lazy callback is
        // a single instance per LoginFunction, and it is registered again on each WeChat login.
        this.source = source
        source.uiController()
            .registerSourceLifecycleCallback(lifecycleCallback)

        WeChatShareHandler.getInstance().launchMiniProgram(extras, MiniProgramLoginCallback(callback))
    }

    /**
     * Lifecycle callback for WeChat mini program cancel scenario
     * When user returns from WeChat without completing login
     */
    private val lifecycleCallback by lazy {
        object : IBridgeSourceLifecycleCallback.Impl() {
            override fun onResume(bridgeSource: IBridgeSource?, data: Any?) {
                super.onResume(bridgeSource, data)
                // Sources that are not a PageContext skip the method-name check and go straight to
                // the handler check.
                val sourceConfig = source
                if (sourceConfig is PageContext) {
                    val sourceG = sourceConfig.pageConfig().lastJsMethodName
                    if (!TextUtils.equals(sourceG, "login")) {
                        return
                    }
                }

                Logger.info("存在跳转微信授权，检查取消场景")
                val miniProgramCallback = WeChatShareHandler.getInstance().getCallback()
                // Nothing is scheduled when WeChatShareHandler holds no callback.
                if (miniProgramCallback == null) {
                    Logger.info("小程序监听器不存在")
                    return
                }
                // Every resume that passes the checks above schedules MiniAppCancelTask 1000 ms
                // later.
                AppUtils.postDelayed(1000, MiniAppCancelTask.INSTANCE)
            }
        }
    }
}
