/*
 * Receives the result bundle of a WeChat mini program login and turns it into a bridge reply.
 * Cancellation and nonzero result codes fail the JavaScript callback, and a zero code passes the
 * parsed extra data to the auth service's token login.
 */
package app.auth.bridge

import android.os.Bundle
import app.bridge.BridgeErrorCode
import app.device.JsonUtils
import app.log.Logger
import app.share.wechat.MiniProgramCallback
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGAuthService
import com.google.gson.JsonObject

/**
 * 回调
 */
class MiniProgramLoginCallback(val callback: IJSFunctionCallback) : MiniProgramCallback() {

    override fun onResult(bundle: Bundle) {
        Logger.info("miniProgramLogin:$bundle ");
        // A missing result code defaults to -2, so an absent code is reported the same way as a
        // cancellation.
        val resultCode = bundle.getInt("wx_result_code", -2);
        if (resultCode == -2) {
            val data = mapOf("errCode" to BridgeErrorCode.APP_CANCEL_ERROR.errCode, "errMsg" to "用户取消")
            callback.onFail(
                BridgeErrorCode.THIRD_PARTY_APP_ERROR.errCode,
                "用户取消", mapOf("data" to data)
            );
            return;
        }
        val resultMsg = bundle.getString("wx_result_msg");
        if (resultCode != 0) {
            // The reply uses the returned message, or "响应结果:" plus the code when there is none;
            // code -1 gives "响应结果:-1".
            callback.onFail(
                BridgeErrorCode.THIRD_PARTY_APP_ERROR.errCode,
                if (resultMsg == null) "响应结果:${resultCode}" else resultMsg
            )
            return;
        }
        Logger.info("登录服务 解析数据")
        // A null result from JsonUtils.fromJson is replaced by an empty JsonObject before the
        // token login.
        var wxData = JsonUtils.fromJson(
            bundle.getString("wx_ext_data"),
            JsonObject::class.java
        ) ?: JsonObject()
        Logger.info("登录服务 解析结果:$wxData")
        DGServiceManager.requiredGet(IDGAuthService::class.java)
            .tokenLogin(wxData, LoginFunction.LoginCallbackAdapter(callback))
    }

}
