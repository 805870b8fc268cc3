/*
 * Logs a user in against the auth API and records the result in the in-memory AuthSession and the
 * default CacheManager. Account and token logins enqueue a request that is answered by
 * LoginResponseCallback through an IDGServiceCallback. The third-party authorization flow runs in
 * order: a JS callback is stored under its state value with addAuth2LoginCallback.
 * handleAuth2Login then matches the redirect URL to that state and posts the login, and
 * LoginDialogCallback answers the JS side, hides the loading dialog and finishes the activity.
 * Stored callbacks leave the state map when a login completes or is cancelled.
 */
package com.bratetia.module.auth

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.library.uikit.DGLoadingDialog
import com.bratetia.module.auth.bean.AuthParamBean
import com.bratetia.module.base.service.IDGAuthService
import com.bratetia.module.base.service.IDGServiceCallback
import com.google.gson.JsonObject

import app.auth.AuthSession
import app.auth.api.AuthClient
import app.bridge.BridgeErrorCode
import app.device.JsonUtils
import app.ext.getCachedString
import app.log.Logger
import app.util.AppUtils
import app.storage.CacheManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@ServiceAnno(IDGAuthService::class)
class DGAuthServiceImpl : IDGAuthService {

    /**
     * Turns a login reply into a success or failure call on the service callback, storing the free
     * token, user info and uid in AuthSession and the cache along the way.
     */
    private class LoginResponseCallback(
        val callback: IDGServiceCallback<Map<String, Any?>, Map<String, Any?>>
    ) :
        Callback<JsonObject> {
        /**
         * A transport failure, such as no network or a failed request. Only the request's tracing
         * headers are known, so they go back with the inner error code and a null data entry.
         */
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            val errMap = mutableMapOf<String, Any?>()
            errMap["X-Request-ID"] = call.request().header("X-Request-ID")
            errMap["DG-App-Timestamp"] = call.request().header("DG-App-Timestamp")
            errMap["exceptionCode"] = BridgeErrorCode.INNER_ERROR.errCode
            errMap["data"] = null
            callback.fail(
                BridgeErrorCode.INNER_ERROR.errCode,
                t.message,
                errMap
            )
        }

        /**
         * Success needs both errcode 0 and a non-empty uid string inside a JSON "data" object. For
         * example, {"errcode":0,"data":{"uid":"42"}} succeeds. {"errcode":0,"data":{}} fails with
         * "data or uid is null", and an HTTP 500 fails with the HTTP status message.
         */
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            val body = if (response.isSuccessful) response.body() else null
            val dataObject = body?.get("data")
            val data =
                if (dataObject != null && dataObject.isJsonObject) dataObject.asJsonObject else null
            // the free token is taken out of the data before it is logged or handed on
            data?.let {
                // remove() changes the JsonObject held inside body, so the log line below and any
                // body returned on failure no longer carry the token.
                val freeTokenObject = it.remove("free_token")
                if (freeTokenObject != null) {
                    val freeToken =
                        if (freeTokenObject.isJsonPrimitive) freeTokenObject.asString else null
                    if (freeToken != null) {
                        AuthSession.freeToken = freeToken
                        CacheManager.getDefault().put("auth_free_token", freeToken)
                    }
                }
            }
            Logger.debug("LoginCallBack: body hide token:${body?.toString()}")
            val errorCodeObject = body?.get("errcode")
            val errorCode =
                if (errorCodeObject != null && errorCodeObject.isJsonPrimitive) errorCodeObject.asInt else null
            val uidObject = data?.get("uid")
            val uid =
                if (uidObject != null && uidObject.isJsonPrimitive) uidObject.asString else null
            val returnData = mutableMapOf<String, Any?>()
            // The headers are read from the request the response answers, so the caller can match
            // the result to its request.
            returnData["X-Request-ID"] = response.raw().request.header("X-Request-ID")
            returnData["DG-App-Timestamp"] = response.raw().request.header("DG-App-Timestamp")
            if (!uid.isNullOrEmpty() && errorCode == 0) {
                returnData["userData"] = data
                LiveEventBus.get("bridge_auth_login").post(uid)
                AuthSession.userInfo = data
                CacheManager.getDefault()
                    .put("auth_user_info", data?.let { JsonUtils.getGson().toJson(data) })
                AuthSession.userId = uid
                CacheManager.getDefault().put("auth_user_id", uid)
                callback.success(returnData)
            } else {
                val errMsg =
                    if (response.isSuccessful && (uid.isNullOrEmpty())) {
                        "data or uid is null"
                    } else {
                        response.message()
                    }
                returnData["httpStatusCode"] = response.code()
                // A non-null success body is returned as is. Otherwise the raw error body text is
                // read once, and if reading it throws, the exception message takes its place.
                returnData["data"] = response.body() ?: try {
                    response.errorBody()?.let { errorBody -> errorBody.string() }
                } catch (exception: Exception) {
                    exception.message
                }
                callback.fail(BridgeErrorCode.SERVICE_ERROR.errCode, errMsg, returnData)
            }
        }
    }

    /**
     * Works like LoginResponseCallback but answers a JS bridge callback. On every outcome it also
     * drops that callback from the state map, hides the loading dialog and finishes the activity
     * behind the context.
     */
    private class LoginDialogCallback(
        private val callback: IJSFunctionCallback?,
        private val dialog: DGLoadingDialog,
        private val impl: DGAuthServiceImpl,
        private val context: Context?,
    ) :
        Callback<JsonObject> {
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            val errMap = mutableMapOf<String, Any?>()
            errMap["X-Request-ID"] = call.request().header("X-Request-ID")
            errMap["DG-App-Timestamp"] = call.request().header("DG-App-Timestamp")
            errMap["exceptionCode"] = BridgeErrorCode.INNER_ERROR.errCode
            errMap["data"] = null
            callback?.onFail(
                BridgeErrorCode.INNER_ERROR.errCode,
                t.message,
                errMap,
            )
            // Cleanup runs after the JS side is told, and it also runs when callback is null, so
            // the dialog and activity never stay open after a failed request.
            impl.removeLoginFunctionCallback(callback)
            dialog.hideLoading()
            AppUtils.getActivity(context)?.finish()
        }

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            // The body is read without checking isSuccessful, but Retrofit gives a null body for
            // non-2xx replies, so the handling below matches LoginResponseCallback.
            val body = response.body()
            val dataObject = body?.get("data")
            val data =
                if (dataObject != null && dataObject.isJsonObject) dataObject.asJsonObject else null
            // the free token is taken out of the data before it is logged or handed on
            data?.let {
                val freeTokenObject = it.remove("free_token")
                if (freeTokenObject != null) {
                    val freeToken =
                        if (freeTokenObject.isJsonPrimitive) freeTokenObject.asString else null
                    if (freeToken != null) {
                        AuthSession.freeToken = freeToken
                        CacheManager.getDefault().put("auth_free_token", freeToken)
                    }
                }
            }
            Logger.debug("LoginCallBack: body hide token:${body?.toString()}")
            val errorCodeObject = body?.get("errcode")
            val errorCode =
                if (errorCodeObject != null && errorCodeObject.isJsonPrimitive) errorCodeObject.asInt else null
            val uidObject = data?.get("uid")
            val uid =
                if (uidObject != null && uidObject.isJsonPrimitive) uidObject.asString else null
            val returnData = mutableMapOf<String, Any?>()
            returnData["X-Request-ID"] = response.raw().request.header("X-Request-ID")
            returnData["DG-App-Timestamp"] = response.raw().request.header("DG-App-Timestamp")
            if (!uid.isNullOrEmpty() && errorCode == 0) {
                returnData["userData"] = data
                LiveEventBus.get("bridge_auth_login").post(uid)
                AuthSession.userInfo = data
                CacheManager.getDefault()
                    .put("auth_user_info", data?.let { JsonUtils.getGson().toJson(data) })
                AuthSession.userId = uid
                CacheManager.getDefault().put("auth_user_id", uid)
                callback?.onSuccess(returnData)
            } else {
                val errMsg =
                    if (response.isSuccessful && (uid.isNullOrEmpty())) {
                        "data or uid is null"
                    } else {
                        response.message()
                    }
                returnData["httpStatusCode"] = response.code()
                returnData["data"] = response.body() ?: try {
                    response.errorBody()?.let { errorBody -> errorBody.string() }
                } catch (exception: Exception) {
                    exception.message
                }
                callback?.onFail(BridgeErrorCode.SERVICE_ERROR.errCode, errMsg, returnData)
            }
            dialog.hideLoading()
            impl.removeLoginFunctionCallback(callback)
            AppUtils.getActivity(context)?.finish()
        }
    }

    companion object {
        private const val LOGIN_PARAM_CODE = "code"
        private const val LOGIN_PARAM_STATE = "state"
    }

    /**
     * The API client is built only when the first login request needs it.
     */
    private val mAuthAPIServiceRepository by lazy { AuthClient() }

    /**
     * Maps an authorization state value to the JS callback waiting for that login's result.
     */
    private val mAuth2LoginCallback by lazy { mutableMapOf<String, IJSFunctionCallback>() }

    override fun init(context: Context) {

    }

    override fun accountLogin(
        `object`: JsonObject?,
        callback: IDGServiceCallback<Map<String, Any?>, Map<String, Any?>>
    ) {
        // When the caller passes an object, that same object is changed: addProperty replaces any
        // login_method already in it with "2".
        val requestBody = `object` ?: JsonObject()
        requestBody.addProperty(
            "login_method",
            "2"
        )
        mAuthAPIServiceRepository.run {
            getAuthService().login(
                requestBody,
                buildSignedHeaders(),
            ).enqueue(LoginResponseCallback(callback))
        }
    }

    override fun tokenLogin(
        `object`: JsonObject?,
        callback: IDGServiceCallback<Map<String, Any?>, Map<String, Any?>>
    ) {
        // Same request as accountLogin, but with login_method set to "1".
        val requestBody = `object` ?: JsonObject()
        requestBody.addProperty(
            "login_method",
            "1"
        )
        mAuthAPIServiceRepository.run {
            getAuthService().login(
                requestBody,
                buildSignedHeaders(),
            ).enqueue(LoginResponseCallback(callback))
        }
    }

    /**
     * Returns the "state" query parameter of the URL, or null for a null or empty URL or a URL
     * without one.
     */
    private fun parseLoginState(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        val uri = Uri.parse(url)
        return uri.getQueryParameter(LOGIN_PARAM_STATE)
    }

    /**
     * Returns true when the redirect URL belongs to the pending authorization in the bundle, and
     * false when there is no AuthParamBean, no URL, or a URL that does not match. The caller uses
     * false to handle the URL itself.
     */
    override fun handleAuth2Login(
        context: Context,
        parameterBundle: Bundle?,
        redirectUrl: String?
    ): Boolean {
        val authParamBean: AuthParamBean = parameterBundle?.getParcelable(
            "AuthParamBean"
        ) ?: return false

        val uri = if (redirectUrl != null) Uri.parse(redirectUrl) else null
        if (uri == null) {
            return false
        }
        val state = parseLoginState(redirectUrl)
        if (redirectUrl?.startsWith(authParamBean.redirectUri!!) == true &&
            authParamBean.state == state
        ) {
            // This may be null when no callback was registered for the state. The request is still
            // sent, and the result is then shown to nobody but still stored in the session.
            val callback = mAuth2LoginCallback[state]
            val appId = "xqb_pro"
            if (appId.isEmpty()) {
                callback?.onFail(BridgeErrorCode.THIRD_PARTY_APP_ERROR.errCode, "环境暂未配置")
                return true
            }
            val params = mutableMapOf<String, String?>()
            // Every query parameter of the redirect, such as code and state, is forwarded to the
            // server.
            uri.queryParameterNames?.let {
                for (queryName: String? in it) {
                    params[queryName!!] = uri.getQueryParameter(queryName)
                }
            }
            // The dialog cannot be dismissed by the user, so only LoginDialogCallback closes it.
            val dialog = DGLoadingDialog().apply {
                setOnTouchOutside(false)
                isCancelable = false
            }
            dialog.showLoading(AppUtils.getActivity(context), state)

            val clientId = authParamBean.clientId
            val redirectUri = authParamBean.redirectUri
            val loginParams = LinkedHashMap<String, String?>()
            // The query parameters go in first, so client_id, redirect_uri and login_method
            // written after them replace any same-named values from the URL.
            loginParams.putAll(params)
            if (clientId != null) {
                loginParams["client_id"] = clientId
            }
            if (redirectUri != null) {
                loginParams["redirect_uri"] = redirectUri
            }
            loginParams["login_method"] = "0"

            mAuthAPIServiceRepository.run {
                getAuthService().auth2Login(
                    loginParams,
                    buildSignedHeaders()
                ).enqueue(
                    LoginDialogCallback(
                        callback,
                        dialog,
                        this@DGAuthServiceImpl,
                        context,
                    )
                )
            }
            return true
        }
        return false
    }

    /**
     * Writes the uid to both the session and the cache, so getUid finds it again after the
     * in-memory session is lost.
     */
    override fun setUid(uid: String?) {
        AuthSession.userId = uid
        CacheManager.getDefault().put("auth_user_id", uid)
    }

    /**
     * Reads the session first and falls back to the cached uid, copying it into the session so
     * later calls skip the cache. The result is null when neither store holds a value.
     */
    override fun getUid(): String? {
        var uid = AuthSession.userId
        if (uid == null) {
            uid = CacheManager.getDefault().getCachedString("auth_user_id")
            AuthSession.userId = uid
        }
        return uid
    }

    /**
     * Reports the cancellation to the JS callback waiting under the bean's state and removes it.
     * Nothing happens when the bundle has no bean or no callback is stored under that state.
     */
    override fun onAuthCancel(parameterBundle: Bundle?) {
        val authParamBean: AuthParamBean = parameterBundle?.getParcelable(
            "AuthParamBean"
        ) ?: return
        val callback = mAuth2LoginCallback[authParamBean.state]
        callback?.let {
            callback.onFail(
                BridgeErrorCode.THIRD_PARTY_APP_ERROR.errCode,
                "用户取消",
                mapOf(
                    "data" to mapOf(
                        "errCode" to BridgeErrorCode.APP_CANCEL_ERROR.errCode,
                        "errMsg" to "用户取消"
                    )
                )
            )
            removeLoginFunctionCallback(callback)
        }
    }

    /**
     * Removes only the first entry that maps to this callback. The early return also stops the
     * loop from continuing over a map it has just changed, which would throw
     * ConcurrentModificationException.
     */
    internal fun removeLoginFunctionCallback(callback: IJSFunctionCallback?) {
        callback?.let {
            for (key in mAuth2LoginCallback.keys) {
                if (mAuth2LoginCallback[key] == callback) {
                    mAuth2LoginCallback.remove(key)
                    return@let
                }
            }
        }
    }

    /**
     * Registering again under the same state replaces the earlier callback, which will then never
     * be called.
     */
    fun addAuth2LoginCallback(state: String, callback: IJSFunctionCallback) {
        mAuth2LoginCallback[state] = callback
    }
}
