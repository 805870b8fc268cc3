/*
 * Lazily builds a Retrofit AuthApi service and makes signed headers for its requests. The service
 * is created once, on the first getAuthService call or read of service, from DGRetrofitClient's
 * bridge Retrofit. buildSignedHeaders is separate and makes a new timestamp, nonce and signature
 * on every call.
 */
package app.auth.api

import app.util.AppUtils
import com.bratetia.module.network.DGRetrofitClient
import java.util.Locale
import java.util.UUID

class AuthClient {
    /**
     * Retrofit接口实例
     */
    val authApiService: Lazy<AuthApi> = lazy {
        DGRetrofitClient.getBridgeRetrofit().create(AuthApi::class.java)
    }

    /**
     * 生成HTTP请求头
     */
    fun buildSignedHeaders(): Map<String, String> {
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        var nonce = UUID.randomUUID().toString()
        // A UUID without dashes has 32 hex digits, so the check below always cuts the nonce to its
        // first 16.
        nonce = nonce.replace("-", "").lowercase(Locale.getDefault())
        if (nonce.length > 16) {
            nonce = nonce.substring(0, 16)
        }
        val paasId = "YOUR_PAAS_ID"
        val secretKey = "YOUR_SECRET_KEY"
        val signatureSource = "${timestamp}${secretKey}${nonce}${timestamp}"
        val signature = AppUtils.hash256(signatureSource).uppercase(Locale.getDefault())
        return mapOf(
            "x-tif-paasid" to paasId,
            "x-tif-timestamp" to timestamp,
            "x-tif-nonce" to nonce,
            "x-tif-signature" to signature
        )
    }

    fun getAuthService(): AuthApi {
        return authApiService.value
    }

    val service: AuthApi
        get() = getAuthService()
}
