/*
 * Global router interceptor that picks a route from the URI's scheme. If the bundle flag
 * open_by_system is true, it asks the system to open the URI and ends the chain. An http, https or
 * file URI is rewritten to the bridge module's web-view page. An app-scheme URI has its parameters
 * applied through SchemeRouter. Any other URI continues unchanged.
 */
package com.bratetia.module.common.Interceptor

import android.content.Intent
import app.log.Logger
import app.util.AppUtils
import app.scheme.SchemeRouter
import com.bratetia.library.router.annotation.GlobalInterceptorAnno
import com.bratetia.library.router.impl.RouterInterceptor
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.module.base.constant.PageKey

@GlobalInterceptorAnno(priority = 1000)
class RouterSchemeInterceptor : RouterInterceptor {
    override fun intercept(chain: RouterInterceptor.Chain) {
        val uri = chain.request().uri
        val scheme = chain.request().uri.scheme
        Logger.log("$TAG uri: $uri, ${chain.request().activity}")

        // Comparing to true means a missing or null flag counts as false.
        if (ParameterSupport.getBoolean(chain.request().bundle, "open_by_system") == true) {
            // 用系统浏览器打开
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            // If no app can handle the URI, the callback gets an error and the chain stops.
            // NEW_TASK is added because the request context may not be an activity.
            if (AppUtils.canHandleIntent(intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                chain.request().context.startActivity(intent)
                chain.callback().onSuccess(RouterResult(chain.request(), chain.request()))
            } else {
                chain.callback().onError(Exception("无法打开链接"))
            }
            return
        }

        // For example, an https URI becomes a request to host PageKey.Bridge.module and path
        // fragment_web_view, with the full original URI string in open_url.
        if ("http".equals(scheme, ignoreCase = true) || "https".equals(
                scheme,
                ignoreCase = true
            ) || "file".equals(scheme, ignoreCase = true)
        ) {
            // http打开web页面
            val request = chain.request().toBuilder().host(PageKey.Bridge.module)
                .path("fragment_web_view").putString("open_url", uri.toString()).build()
            chain.proceed(request)
        } else if (SchemeRouter.getAppScheme().equals(scheme, ignoreCase = true)) {
            Logger.log("$TAG scheme自定义: $uri")
            val builder = SchemeRouter.applySchemeParams(uri, chain.request().toBuilder())
            // If applySchemeParams gives no builder, the original request continues unchanged.
            chain.proceed(builder?.build() ?: chain.request())
        } else {
            Logger.log("$TAG scheme OTHER: $uri")
            chain.proceed(chain.request())
        }
    }

    private companion object {
        const val TAG = "Router Scheme拦截器"
    }
}
