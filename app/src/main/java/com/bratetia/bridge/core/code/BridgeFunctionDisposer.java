/*
 * Receives JSON payloads from JavaScript through three @JavascriptInterface entry points. Each one
 * pulls out the function or event name and the callback key, then hands them to an
 * IJSFunctionInvoker, which runs the registered native function and answers through that key. The
 * failure listener is read once, from the BridgeConfig registered for the source's host, so
 * BridgeManager must hold a config for that host before construction or the lookup throws.
 * Malformed JSON is reported to that listener with code 3. After that, bridgeInvoke and
 * nativeEvent skip the call, but subscribeEvent still dispatches it.
 */
package com.bratetia.bridge.core.code;

import android.webkit.JavascriptInterface;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.core.BridgeConfig;
import com.bratetia.bridge.core.BridgeException;
import com.bratetia.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;
import com.bratetia.bridge.core.interfaces.IBridgeListener;
import com.bratetia.bridge.core.interfaces.IJSFunctionInvoker;
import com.bratetia.bridge.core.utils.BLog;

import org.json.JSONException;
import org.json.JSONObject;

final public class BridgeFunctionDisposer implements IBridgeFunctionDisposer {
    private final static String logTag      = "d";
    private final static String idKey       = "id";
    private final static String nameKey     = "name";
    private final static String paramKey    = "param";
    private final static String actionKey   = "action";
    private final static String platformName = "android";
    private final static String callbackKeyName = "callbackKey";

    private final IJSFunctionInvoker    invoker;
    private final IBridgeSource         source;
    /**
     * May be null; every handler checks it before reporting, and parse errors are then only logged
     * by the line that opens each handler.
     */
    public final  IBridgeListener<Throwable> failureListener;

    /**
     * Wraps the executor in a JSFunctionInvoker for the same source; that invoker's constructor
     * also looks up the host config, so the same registration precondition applies.
     */
    public BridgeFunctionDisposer(IBridgeSource source, IBridgeJSExecutor jsExecutor) {
        this(source, new JSFunctionInvoker(source, jsExecutor));
    }

    public BridgeFunctionDisposer(IBridgeSource source, IJSFunctionInvoker invoker) {
        this.source = source;
        this.invoker = invoker;
        // getConfigByHost throws NullPointerException for an unregistered host instead of
        // returning null.
        BridgeConfig config = BridgeManager.getInstance().getConfigByHost(source.sourceHost());
        failureListener = config.functionFailureListener;
    }

    @Override
    public IJSFunctionInvoker getJSFunctionInvoker() {
        return this.invoker;
    }

    @Override
    public String getName() {
        return platformName;
    }

    @Override
    public void injectBridgeScript() {
        // 插入默认代码
        BridgeConfig config = BridgeManager.getInstance().getConfig(this.source);
        // The config is looked up again at call time, so a config replaced through addConfig after
        // construction is used here, while failureListener keeps the one seen by the constructor.
        config.getInterceptorChain(source).proceed(this.invoker.getBridgeJSExecutor());
    }

    // js 调用 android 端提供的 function
    @Override
    @JavascriptInterface
    public void bridgeInvoke(String payload) {
        // Logged before parsing, so unparseable payloads still appear in the log.
        BLog.d(logTag, "bridgeInvoke:" + payload);
        if (invoker != null) {
            String action = null;
            String callbackKey = null;
            String param = null;
            try {
                JSONObject paramJSONObject = new JSONObject(payload);
                // optString returns an empty string for a missing key, so after a successful parse
                // action and callbackKey are never null; action is null only when parsing threw.
                callbackKey = paramJSONObject.optString(callbackKeyName);
                action = paramJSONObject.optString(actionKey);
                // isNull is true both for a missing key and for JSON null, leaving param null;
                // otherwise optString yields the value's text, e.g. {"param":{"a":1}} gives the
                // string {"a":1}.
                if (!paramJSONObject.isNull(paramKey)) {
                    param = paramJSONObject.optString(paramKey);
                }
            } catch (JSONException e) {
                if (this.failureListener != null) {
                    BridgeException error = new BridgeException(
                            3,
                            e.getMessage(),
                            e,
                            null,
                            payload
                    );
                    this.failureListener.onResult(error);
                }
            }
            if(action != null) {
                invoker.invoke(action, callbackKey, param);
            }
        }
    }

    // js 调用 android 端提供的方法
    @Override
    @JavascriptInterface
    public void nativeEvent(String payload) {
        BLog.d(logTag, "nativeEvent:" + payload);
        if (invoker != null) {
            String action = null;
            String callbackKey = null;
            try {
                JSONObject paramJSONObject = new JSONObject(payload);
                callbackKey = paramJSONObject.optString(callbackKeyName);
                // Events carry their function name under "name", and the whole raw payload, not a
                // sub-field, is passed on as the parameter.
                action = paramJSONObject.optString(nameKey);
            } catch (JSONException e) {
                if (this.failureListener != null) {
                    BridgeException error = new BridgeException(
                            3,
                            e.getMessage(),
                            e,
                            null,
                            payload
                    );
                    this.failureListener.onResult(error);
                }
            }
            if(action != null) {
                invoker.invoke(action, callbackKey, payload);
            }
        }
    }

    // js 调用 android 端订阅事件
    @Override
    @JavascriptInterface
    public void subscribeEvent(String payload) {
        BLog.d(logTag, "subscribeEvent:" + payload);
        if (invoker != null) {
            String callbackKey = null;
            try {
                JSONObject paramJSONObject = new JSONObject(payload);
                callbackKey = paramJSONObject.optString(callbackKeyName);
            } catch (JSONException e) {
                if (this.failureListener != null) {
                    BridgeException error = new BridgeException(
                            3,
                            e.getMessage(),
                            e,
                            null,
                            payload
                    );
                    this.failureListener.onResult(error);
                }
            }
            // Always routed to the eventBus function, even after a parse failure; callbackKey then
            // stays null and reaches JavaScript as the quoted text "null".
            invoker.invoke(BridgeKeys.BridgeNames.eventBusName, callbackKey, payload);
        }
    }
}
