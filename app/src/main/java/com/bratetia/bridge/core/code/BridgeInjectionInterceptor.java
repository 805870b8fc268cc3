/*
 * Builds the JavaScript that connects a WebView page to native code, injects it, and then hands
 * control on down an interceptor chain. On the first intercept it builds an ordered list of
 * scripts: a runtime object that forwards calls to window.android, an API script read from assets,
 * the architect object that holds callbacks and event registrations, two extension scripts
 * generated from the function registry, a script that stores the supported function names, and an
 * init call. The list is kept on the instance and replayed through the chain's executor on every
 * intercept, so config or registry changes made after the first intercept do not reach this
 * instance.
 */
package com.bratetia.bridge.core.code;

import android.content.Context;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunction;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.bridge.core.BridgeConfig;
import com.bratetia.bridge.core.interfaces.IBridgeInterceptor;
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * JavaScript 注入拦截器
 * 负责将 JSBridge 的 JavaScript 代码注入到 WebView 中
 */
public class BridgeInjectionInterceptor implements IBridgeInterceptor {

    /**
     * Marker token in the extension script; it is replaced with the generated per-function bodies,
     * and its presence also decides whether those bodies are built at all.
     */
    private static final String AUTO_GEN_JSAPI_PLACEHOLDER = "__AUTO_GEN_JSAPI__";
    /**
     * Format arguments are the architect object name twice, then a JSON array string; the guard
     * makes the assignment do nothing when the architect object does not exist on window.
     */
    private static final String SUPPORT_FUNCTIONS_SCRIPT = "if (window.%s) { window.%s.info.supportFunctions = %s; }";
    /**
     * init returns early once its loaded flag is set. Otherwise it dispatches a document event
     * named bridgeName + "Ready" and then reports '__bridge_initComplete' through the runtime's
     * invoke, so the runtime object must already exist when this runs.
     */
    private static final String INIT_SCRIPT = "if (window.%s) { window.%s.init(); }";
    /**
     * Format arguments are the runtime object name twice. The `window.X = window.X ||` form keeps
     * any object that is already there, so replaying this script leaves an existing runtime in
     * place. Each method JSON-stringifies its argument and passes it to the matching
     * window.android method.
     */
    private static final String RUNTIME_SCRIPT_TEMPLATE =
            "window.%s = window.%s || function() {\n" +
                    "    return {\n" +
                    "        invoke: function(data) { window.android.bridgeInvoke(JSON.stringify(data)); },\n" +
                    "        subscribeEvent: function(data) { window.android.subscribeEvent(JSON.stringify(data)); },\n" +
                    "        nativeEvent: function(data) { window.android.nativeEvent(JSON.stringify(data));}\n" +
                    "    }\n" +
                    "}();";
    /**
     * Format arguments are the bridge name, then the runtime name; any literal percent sign added
     * here must be written as %% because the template goes through String.format. The IIFE returns
     * at once if window[bridgeName] exists, so re-injection keeps the callback pool and event
     * lists. invoke stores a callback under 'cbk_' + eight hex digits + '-' + a counter, for
     * example 'cbk_1a2b3c4d-1', and sends that key to native code. Native code answers through
     * __callback(key, param), which runs the callback and deletes it. When param.res === '0',
     * event registrations with that key are removed as well.
     */
    private static final String ARCHITECT_SCRIPT_TEMPLATE = ";(function() {\n" +
            "    var bridgeVer = '1.2.0';\n" +
            "    var bridgeName = '%s';\n" +
            "    var runtimeName = '%s';\n" +
            "    if (window[bridgeName])\n" +
            "        return;\n" +
            "    window[bridgeName] = function() {\n" +
            "        console.log(bridgeName + ' init.....');\n" +
            "        const _MSGHANDLER_PREFFIX_ = bridgeName + 'Call';\n" +
            "        var loaded = false;\n" +
            "        var callbackPool = {};\n" +
            "        var ack_no = 1;\n" +
            "        var reqs = {};\n" +
            "        var eventIdCount = 1;\n" +
            "        var nativeEventList = {};\n" +
            "        var subscribeEventList = {};\n" +
            "        var isEmpty = function(obj) {\n" +
            "            if (typeof obj == \"undefined\" || obj == null || obj === \"\") {\n" +
            "                return true;\n" +
            "            } else {\n" +
            "                return false;\n" +
            "            }\n" +
            "        };\n" +
            "        var S4 = function() {\n" +
            "            return (((1 + Math.random()) * 0x10000) | 0).toString(16).substring(1);\n" +
            "        };\n" +
            "        var guid = function() {\n" +
            "            return S4() + S4() + '-';\n" +
            "        };\n" +
            "        var createEventObj = function(eventName, _param, _callback, once) {\n" +
            "            if (isEmpty(eventName)) {\n" +
            "                return;\n" +
            "            }\n" +
            "            ;\n" +
            "            var rndKey = 'cbk_' + guid() + ack_no++;\n" +
            "            var func = null;\n" +
            "            var eventObj = {\n" +
            "                id: 'e_' + guid() + eventIdCount++,\n" +
            "                name: eventName,\n" +
            "                once: once,\n" +
            "                callbackKey: rndKey,\n" +
            "            };\n" +
            "            if (typeof _param == \"function\") {\n" +
            "                eventObj.callback = _param;\n" +
            "            } else {\n" +
            "                if (_param) {\n" +
            "                    eventObj.param = _param;\n" +
            "                }\n" +
            "                if (typeof _callback == \"function\") {\n" +
            "                    eventObj.callback = _callback;\n" +
            "                }\n" +
            "            }\n" +
            "            if (typeof eventObj.callback != \"function\") {\n" +
            "                return;\n" +
            "            }\n" +
            "            ;\n" +
            "            return eventObj;\n" +
            "        };\n" +
            "        var removeEvent = function(event, _callback, eventList) {\n" +
            "            var postdata = {\n" +
            "                'action': 'off',\n" +
            "            };\n" +
            "            var eventId = event + \"\";\n" +
            "            var eventObj = eventList[eventId];\n" +
            "            if (eventObj) {\n" +
            "                postdata.id = eventId;\n" +
            "                delete eventList[eventId];\n" +
            "            } else {\n" +
            "                postdata.name = eventId;\n" +
            "                var keys = Object.keys(eventList);\n" +
            "                keys.forEach(function(key, index) {\n" +
            "                    if (eventList[key].name === eventId) {\n" +
            "                        delete eventList[key];\n" +
            "                    }\n" +
            "                });\n" +
            "            }\n" +
            "            if (typeof _callback == \"function\") {\n" +
            "                _callback(postdata);\n" +
            "            }\n" +
            "            return postdata;\n" +
            "        };\n" +
            "        var removeEventWithCallbackKey = function(callbackKey, eventList) {\n" +
            "            if (typeof callbackKey != \"string\") {\n" +
            "                return;\n" +
            "            }\n" +
            "            var keys = Object.keys(eventList);\n" +
            "            keys.forEach(function(key, index) {\n" +
            "                if (eventList[key].callbackKey === callbackKey) {\n" +
            "                    delete eventList[key];\n" +
            "                }\n" +
            "            });\n" +
            "        };\n" +
            "        return {\n" +
            "            version: bridgeVer,\n" +
            "            info: {\n" +
            "                supportFunctions: []\n" +
            "            },\n" +
            "            init: function() {\n" +
            "                if (loaded)\n" +
            "                    return;\n" +
            "                console.log(bridgeName + ' ready.....');\n" +
            "                var bridgeReadyEvent = new Event(bridgeName + \"Ready\");\n" +
            "                document.dispatchEvent(bridgeReadyEvent);\n" +
            "                loaded = true;\n" +
            "                window[runtimeName].invoke({\n" +
            "                    action: '__bridge_initComplete'\n" +
            "                });\n" +
            "            },\n" +
            "            invokeSync: function(_action, _data) {\n" +
            "                var param = {\n" +
            "                    param: _data === undefined ? null : _data\n" +
            "                };\n" +
            "                param = JSON.stringify(param);\n" +
            "                var ret = window.prompt(_MSGHANDLER_PREFFIX_ + _action, param);\n" +
            "                return JSON.parse(ret || '{}');\n" +
            "            },\n" +
            "            invoke: function(_action, _data, _callback) {\n" +
            "                var fullParam = {\n" +
            "                    action: _action,\n" +
            "                    param: _data\n" +
            "                };\n" +
            "                var func = null;\n" +
            "                if (typeof _data == \"function\") {\n" +
            "                    func = _data;\n" +
            "                    delete fullParam.param;\n" +
            "                } else if (typeof _callback == \"function\") {\n" +
            "                    func = _callback;\n" +
            "                }\n" +
            "                if (func) {\n" +
            "                    var rndKey = 'cbk_' + guid() + ack_no++;\n" +
            "                    fullParam.callbackKey = rndKey;\n" +
            "                    callbackPool[rndKey] = func;\n" +
            "                }\n" +
            "                window[runtimeName].invoke(fullParam);\n" +
            "            },\n" +
            "            nativeEvent: {\n" +
            "                on: function(eventName, _param, _callback, _invokeBack) {\n" +
            "                    var eventObj = createEventObj(eventName, _param, _callback);\n" +
            "                    if (typeof eventObj == \"undefined\" || eventObj == null || eventObj === \"\") {\n" +
            "                        return;\n" +
            "                    }\n" +
            "                    nativeEventList[eventObj.id] = eventObj;\n" +
            "                    window[runtimeName].nativeEvent({\n" +
            "                        'action': 'on',\n" +
            "                        'id': eventObj.id,\n" +
            "                        'name': eventObj.name,\n" +
            "                        'param': eventObj.param,\n" +
            "                        'callbackKey': eventObj.callbackKey,\n" +
            "                    });\n" +
            "                    if (typeof _invokeBack == \"function\") {\n" +
            "                        callbackPool[eventObj.callbackKey] = _invokeBack;\n" +
            "                    }\n" +
            "                    return eventObj.id;\n" +
            "                },\n" +
            "                once: function(eventName, _param, _callback, _invokeBack) {\n" +
            "                    var eventObj = createEventObj(eventName, _param, _callback, '1');\n" +
            "                    if (typeof eventObj == \"undefined\" || eventObj == null || eventObj === \"\") {\n" +
            "                        return;\n" +
            "                    }\n" +
            "                    nativeEventList[eventObj.id] = eventObj;\n" +
            "                    window[runtimeName].nativeEvent({\n" +
            "                        'action': 'on',\n" +
            "                        'id': eventObj.id,\n" +
            "                        'name': eventObj.name,\n" +
            "                        'param': eventObj.param,\n" +
            "                        'once': eventObj.once,\n" +
            "                        'callbackKey': eventObj.callbackKey,\n" +
            "                    });\n" +
            "                    if (typeof _invokeBack == \"function\") {\n" +
            "                        callbackPool[eventObj.callbackKey] = _invokeBack;\n" +
            "                    }\n" +
            "                    return eventObj.id;\n" +
            "                },\n" +
            "                off: function(event, _callback) {\n" +
            "                    var postdata = removeEvent(event, _callback, nativeEventList);\n" +
            "                    window[runtimeName].nativeEvent(postdata);\n" +
            "                },\n" +
            "            },\n" +
            "            subscribeEvent: {\n" +
            "                on: function(eventName, _param, _callback, _invokeBack) {\n" +
            "                    var eventObj = createEventObj(eventName, _param, _callback);\n" +
            "                    if (typeof eventObj == \"undefined\" || eventObj == null || eventObj === \"\") {\n" +
            "                        return;\n" +
            "                    }\n" +
            "                    subscribeEventList[eventObj.id] = eventObj;\n" +
            "                    window[runtimeName].subscribeEvent({\n" +
            "                        'action': 'on',\n" +
            "                        'id': eventObj.id,\n" +
            "                        'name': eventObj.name,\n" +
            "                        'param': eventObj.param,\n" +
            "                        'callbackKey': eventObj.callbackKey,\n" +
            "                    });\n" +
            "                    if (typeof _invokeBack == \"function\") {\n" +
            "                        callbackPool[eventObj.callbackKey] = _invokeBack;\n" +
            "                    }\n" +
            "                    return eventObj.id;\n" +
            "                },\n" +
            "                once: function(eventName, _param, _callback, _invokeBack) {\n" +
            "                    var eventObj = createEventObj(eventName, _param, _callback, '1');\n" +
            "                    if (typeof eventObj == \"undefined\" || eventObj == null || eventObj === \"\") {\n" +
            "                        return;\n" +
            "                    }\n" +
            "                    subscribeEventList[eventObj.id] = eventObj;\n" +
            "                    window[runtimeName].subscribeEvent({\n" +
            "                        'action': 'on',\n" +
            "                        'id': eventObj.id,\n" +
            "                        'name': eventObj.name,\n" +
            "                        'param': eventObj.param,\n" +
            "                        'once': eventObj.once,\n" +
            "                        'callbackKey': eventObj.callbackKey,\n" +
            "                    });\n" +
            "                    if (typeof _invokeBack == \"function\") {\n" +
            "                        callbackPool[eventObj.callbackKey] = _invokeBack;\n" +
            "                    }\n" +
            "                    return eventObj.id;\n" +
            "                },\n" +
            "                off: function(event, _callback) {\n" +
            "                    var postdata = removeEvent(event, _callback, subscribeEventList);\n" +
            "                    window[runtimeName].subscribeEvent(postdata);\n" +
            "                },\n" +
            "                trigger: function(eventName, _postdata) {\n" +
            "                    if (isEmpty(eventName)) {\n" +
            "                        return;\n" +
            "                    }\n" +
            "                    ;\n" +
            "                    window[runtimeName].subscribeEvent({\n" +
            "                        'action': 'trigger',\n" +
            "                        'name': eventName,\n" +
            "                        'post': _postdata,\n" +
            "                    });\n" +
            "                },\n" +
            "            },\n" +
            "            on: function(_action, _callback) {\n" +
            "                reqs[_action + \"\"] = _callback;\n" +
            "            },\n" +
            "            off: function(_action) {\n" +
            "                var eventId = _action + \"\";\n" +
            "                if (!(typeof eventId === 'string' || eventId instanceof String)) {\n" +
            "                    return;\n" +
            "                }\n" +
            "                if (reqs.hasOwnProperty(eventId)) {\n" +
            "                    delete reqs[eventId];\n" +
            "                }\n" +
            "            },\n" +
            "            __fire: function(_action, _data) {\n" +
            "                var eventId = _action + \"\";\n" +
            "                var isN2JS = false;\n" +
            "                var n2jsPrefix = eventId;\n" +
            "                for (var key in reqs) {\n" +
            "                    if (!reqs.hasOwnProperty(key)) {\n" +
            "                        continue;\n" +
            "                    }\n" +
            "                    if (!(typeof key === 'string' || key instanceof String)) {\n" +
            "                        continue;\n" +
            "                    }\n" +
            "                    if (!key.startsWith(n2jsPrefix)) {\n" +
            "                        continue;\n" +
            "                    }\n" +
            "                    var func = reqs[key];\n" +
            "                    if (typeof func == 'function') {\n" +
            "                        isN2JS = true;\n" +
            "                        var respCallback = null;\n" +
            "                        var callBackId = _data['cbk'];\n" +
            "                        if (typeof callBackId != \"undefined\") {\n" +
            "                            respCallback = function(data) {\n" +
            "                                var fullParam = {\n" +
            "                                    action: callBackId,\n" +
            "                                    param: data\n" +
            "                                };\n" +
            "                                window[runtimeName].invoke(fullParam);\n" +
            "                            };\n" +
            "                        }\n" +
            "                        if (!respCallback) {\n" +
            "                            respCallback = function(data) {};\n" +
            "                        }\n" +
            "                        func(_data, respCallback);\n" +
            "                    }\n" +
            "                }\n" +
            "                if (isN2JS) {\n" +
            "                    return;\n" +
            "                }\n" +
            "                var eventObj = nativeEventList[eventId];\n" +
            "                if (eventObj) {\n" +
            "                    if (eventObj.once === '1') {\n" +
            "                        delete nativeEventList[eventId];\n" +
            "                    }\n" +
            "                    eventObj.callback({\n" +
            "                        'id': eventObj.id,\n" +
            "                        'name': eventObj.name,\n" +
            "                        'once': eventObj.once,\n" +
            "                        'eventParam': eventObj.param,\n" +
            "                        'eventData': _data['eventData'],\n" +
            "                        'extraData': _data['eventData'],\n" +
            "                    });\n" +
            "                    return;\n" +
            "                }\n" +
            "                var eventObj = subscribeEventList[eventId];\n" +
            "                if (eventObj) {\n" +
            "                    if (eventObj.once === '1') {\n" +
            "                        delete subscribeEventList[eventId];\n" +
            "                    }\n" +
            "                    eventObj.callback({\n" +
            "                        'id': eventObj.id,\n" +
            "                        'name': eventObj.name,\n" +
            "                        'once': eventObj.once,\n" +
            "                        'eventParam': eventObj.param,\n" +
            "                        'eventData': _data['eventData'],\n" +
            "                        'extraData': _data['eventData'],\n" +
            "                    });\n" +
            "                    return;\n" +
            "                }\n" +
            "            },\n" +
            "            __callback: function(_callbackKey, _param) {\n" +
            "                if (typeof _callbackKey == \"string\") {\n" +
            "                    var func = callbackPool[_callbackKey];\n" +
            "                    if (typeof func == 'function') {\n" +
            "                        func(_param);\n" +
            "                    }\n" +
            "                    delete callbackPool[_callbackKey];\n" +
            "                }\n" +
            "                _param = _param || {};\n" +
            "                if (_param.res === '0') {\n" +
            "                    removeEventWithCallbackKey(_callbackKey, nativeEventList);\n" +
            "                    removeEventWithCallbackKey(_callbackKey, subscribeEventList);\n" +
            "                }\n" +
            "            },\n" +
            "        };\n" +
            "    }();\n" +
            "    if (document.readyState === 'complete') {\n" +
            "        window[bridgeName].init();\n" +
            "    } else if (document.addEventListener) {\n" +
            "        document.addEventListener(\"DOMContentLoaded\", window[bridgeName].init);\n" +
            "        window.addEventListener(\"load\", window[bridgeName].init);\n" +
            "    }\n" +
            "})();";

    /**
     * Cache of the scripts built on the first intercept, in injection order. The runtime comes
     * before the architect script because init and every call route through window[runtimeName].
     * The supported-names and init scripts come last so they find the architect object defined.
     */
    private final List<String> injectedScripts = new ArrayList<>();

    /**
     * 以 JSON 数组形式返回已注册的方法名
     */
    private String supportFunctionsJson(IBridgeSource bridgeSource) {
        // getExisting may return null, and any exception while reading names or building the array
        // is swallowed; both cases give "[]". For example, a registry holding names a and b gives
        // ["a","b"] in the set's iteration order.
        BridgeFunctionRegistry registry = BridgeFunctionRegistry.getExisting(bridgeSource);
        try {
            Set<String> supportFunctions = registry != null ? registry.getAllFunctionNames() : null;
            if (supportFunctions != null) {
                return new JSONArray(supportFunctions).toString();
            }
        } catch (Exception ignored) {
        }
        return new JSONArray().toString();
    }

    /**
     * Returns exactly two scripts: the extension script (from assets or the default template) with
     * the marker filled in, followed by the auto-extension script that maps every registered name
     * to a bridge call.
     */
    private List<String> buildApiScripts(IBridgeSource bridgeSource, BridgeConfig config) {
        List<String> scripts = new ArrayList<>();
        String apiExtScript = null;
        // The asset is read only when a path is configured. A null or empty result from either
        // step falls back to the default template below.
        if (!TextUtils.isEmpty(config.funcExtScriptAssetsPath)) {
            apiExtScript = BridgeUtils.readAssetText(bridgeSource.context(), config.funcExtScriptAssetsPath);
        }
        if (TextUtils.isEmpty(apiExtScript)) {
            // The default template contains the marker, so with no asset the per-function execute
            // bodies are always generated. It registers window.JSBridgeExt only if
            // window.JSBridge.addExtJSAPI exists.
            apiExtScript = ";(function() {\n" +
                    "  window.JSBridgeExt = {\n" +
                    "    " + AUTO_GEN_JSAPI_PLACEHOLDER + "\n" +
                    "  }\n" +
                    "  if (window.JSBridge && window.JSBridge.addExtJSAPI) { window.JSBridge.addExtJSAPI(window.JSBridgeExt); }\n" +
                    "})();";
        }

        // Collects entries of the form "name": function(data) { body }, for the marker. Each entry
        // ends with a comma, which JavaScript object literals accept before the closing brace.
        StringBuilder jsExtExecuteScripts = new StringBuilder();
        // A custom asset without the marker gets no execute bodies, and it is used unchanged.
        boolean needAppendExecuteScript = apiExtScript.contains(AUTO_GEN_JSAPI_PLACEHOLDER);
        StringBuilder autoApiScripts = new StringBuilder();
        autoApiScripts.append(";(function() {\n");
        autoApiScripts.append("  window.JSBridgeAutoExt = {");

        BridgeFunctionRegistry funcRegistry = BridgeFunctionRegistry.getExisting(bridgeSource);
        // A null registry yields an empty set, so the loop body never runs; this also keeps
        // funcRegistry.getFunctionsByName from being reached on null.
        Set<String> funcNameList = funcRegistry == null
                ? new HashSet<String>()
                : funcRegistry.getAllFunctionNames();
        boolean isFirst = true;
        for (String funcName : funcNameList) {
            // One name can map to several parsers. Only the first parser with a non-null function
            // contributes, because of the break at the end of the inner loop.
            List<JSFunctionParser> funcParsers = funcRegistry.getFunctionsByName(funcName);
            if (funcParsers == null || funcParsers.isEmpty()) {
                continue;
            }
            for (JSFunctionParser funcParser : funcParsers) {
                IJSFunction funcApi = funcParser.getFunction();
                if (funcApi == null) {
                    continue;
                }
                // This text is inserted verbatim as a JavaScript function body in the extension
                // script, not in the auto-extension script.
                String funcExecuteScript = funcApi.funcExecuteScript();

                // Every name with a usable function gets an auto-extension entry, whatever the
                // disable lists contain; those lists affect only the execute bodies.
                autoApiScripts.append("\n    \"");
                autoApiScripts.append(funcName);
                // 是否为原生事件
                autoApiScripts.append("\": function(data) { ");
                // Event functions are routed to nativeEventCall and return its result. Other
                // functions go to the sync call when data.sync is truthy and return its result,
                // and to the async call otherwise, returning nothing.
                if (funcApi instanceof JSEventFunction) {
                    // For an event function named getLocation this writes "getLocation":
                    // function(data) { return window.JSBridge.nativeEventCall('getLocation',
                    // data); },
                    autoApiScripts.append(String.format("return window.JSBridge.nativeEventCall('%s', data);", funcName));
                } else {
                    autoApiScripts.append(String.format("if (data && data.sync) { return window.JSBridge.jsbInvokeSyncCall('%s', data); } else { window.JSBridge.jsbInvokeCall('%s', data); }", funcName, funcName));
                }
                autoApiScripts.append(" },");

                // javascript方法有关联实现js代码
                if (!TextUtils.isEmpty(funcExecuteScript) && needAppendExecuteScript) {
                    // A body is skipped if the name is in the function disable list, or if the
                    // parser's provider is in the provider disable list.
                    boolean isDisabled = config.getDisableFuncExecuteScriptFunctionList().contains(funcName);
                    if (!isDisabled && !config.getDisableFuncExecuteScriptProviderList().contains(funcParser.getProvider())) {
                        // The first entry gets no leading newline, because the marker in the
                        // default template already follows its indentation. Later entries start on
                        // a new, indented line.
                        if (isFirst) {
                            isFirst = false;
                            jsExtExecuteScripts.append("\"");
                        } else {
                            jsExtExecuteScripts.append("\n    \"");
                        }
                        jsExtExecuteScripts.append(funcName);
                        jsExtExecuteScripts.append("\": function(data) { ");
                        jsExtExecuteScripts.append(funcExecuteScript);
                        jsExtExecuteScripts.append(" },");
                    }
                }
                // Stops after the first usable parser so the same name is never written twice into
                // either object literal.
                break;
            }
        }
        // Closes the JSBridgeAutoExt literal and registers it only if
        // window.JSBridge.addAutoExtJSAPI exists when the script runs.
        autoApiScripts.append("\n  }\n");
        autoApiScripts.append("  if (window.JSBridge && window.JSBridge.addAutoExtJSAPI) { window.JSBridge.addAutoExtJSAPI(window.JSBridgeAutoExt); }\n");
        autoApiScripts.append("})();");

        // Every occurrence of the marker is replaced. When no bodies were collected it becomes an
        // empty string, so the default template yields `window.JSBridgeExt = { }`.
        apiExtScript = apiExtScript.contains(AUTO_GEN_JSAPI_PLACEHOLDER)
                ? apiExtScript.replace(AUTO_GEN_JSAPI_PLACEHOLDER, jsExtExecuteScripts.toString())
                : apiExtScript;
        // The extension script is injected before the auto-extension script.
        scripts.add(apiExtScript);
        scripts.add(autoApiScripts.toString());
        return scripts;
    }

    /**
     * Injects the cached scripts through the chain's executor and then continues the chain. The
     * return value is whatever chain.proceed returns, so this interceptor never ends the chain by
     * itself.
     */
    @Override
    public boolean intercept(Chain chain) {
        IBridgeJSExecutor bridgeEvaluator = chain.bridgeEvaluator();
        Context context = chain.getBridgeSource().context();
        // 脚本只在首次拦截时生成，之后复用
        if (injectedScripts.isEmpty()) {
            // Config is looked up only while the cache is empty; later intercepts reuse scripts
            // built from this first config.
            BridgeConfig config = BridgeManager.getInstance().getConfig(chain.getBridgeSource());
            String architectObj = config.bridgeArchitectObject;
            String runtimeObj = config.bridgeRuntimeObject;
            // Falls back to the template only when the asset read returns null. Unlike the
            // extension script, an empty string read here is injected as-is.
            String runtimeScript = BridgeUtils.readAssetText(context, config.bridgeRuntimeAssetsPath);
            if (runtimeScript == null) {
                runtimeScript = String.format(RUNTIME_SCRIPT_TEMPLATE, runtimeObj, runtimeObj);
            }
            injectedScripts.add(runtimeScript);

            // This script has no fallback, and the read result is added as returned.
            String apiScript = BridgeUtils.readAssetText(context, config.bridgeApiAssetsPath);
            injectedScripts.add(apiScript);
            String architectScript = BridgeUtils.readAssetText(context, config.bridgeArchitectAssetsPath);
            if (architectScript == null) {
                architectScript = String.format(ARCHITECT_SCRIPT_TEMPLATE, architectObj, runtimeObj);
            }
            injectedScripts.add(architectScript);

            // Generated extension scripts follow the architect script, and their registration
            // calls check that window.JSBridge and its add methods exist first.
            injectedScripts.addAll(buildApiScripts(chain.getBridgeSource(), config));
            // The supported names are captured now, on the first intercept, as a JSON array
            // literal placed straight into the script text.
            String supportFunctionsScript = String.format(SUPPORT_FUNCTIONS_SCRIPT,
                    architectObj, architectObj, supportFunctionsJson(chain.getBridgeSource()));
            injectedScripts.add(supportFunctionsScript);
            String initScript = String.format(INIT_SCRIPT, architectObj, architectObj);
            injectedScripts.add(initScript);
        }
        // Every intercept replays all cached scripts in order. The runtime, architect and init
        // scripts each guard against an existing object or a set loaded flag, so replays leave
        // their state in place, while the extension scripts reassign their window objects each
        // time.
        for (String script : injectedScripts) {
            bridgeEvaluator.callJs(script);
        }

        // The executor is passed on so later interceptors evaluate on the same target.
        return chain.proceed(bridgeEvaluator);
    }
}
