/*
 * Looks up the native functions registered under a name for one bridge source, parses the
 * JavaScript parameter with each candidate's parser, and runs the first candidate that accepts it.
 * invoke answers asynchronously through a ResultCallback, which injects a __callback script
 * carrying the callback key and a JSON envelope {res, data}. invokeSync returns that same envelope
 * as a string. Failure paths also report a BridgeException to the host config's failure listener
 * when one is set. Async functions run on the main thread, a shared pool or a per-invoker serial
 * queue, as the parser selects.
 */
package com.bratetia.bridge.core.code;

import android.os.Looper;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IConverter;
import com.bratetia.bridge.api.IJSFunction;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.bridge.api.IJSFunctionOverride;
import com.bratetia.bridge.api.JSFunctionResp;
import com.bratetia.bridge.core.BridgeConfig;
import com.bratetia.bridge.core.BridgeException;
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;
import com.bratetia.bridge.core.interfaces.IBridgeListener;
import com.bratetia.bridge.core.interfaces.IJSFunctionInterceptor;
import com.bratetia.bridge.core.interfaces.IJSFunctionInvoker;
import com.bratetia.bridge.core.utils.BLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final public class JSFunctionInvoker implements IJSFunctionInvoker {

    private final static String logTag       = "e";
    private final static String syncParamKey = "param";
    private final static String msgKey       = "msg";
    private final static String errCodeKey   = "errCode";
    private final static String resKey       = "res";
    private final static String dataKey      = "data";
    private final static String successValue = "1";
    private final static String failureValue = "0";
    /**
     * Filled with the object name twice, the quoted callback key and the envelope; with object
     * "bridge", key k1 and a success with no data: if(window.bridge)
     * {window.bridge.__callback("k1", {"res":"1","data":{}});}. The guard skips the call when the
     * page lacks that global.
     */
    private final static String callbackScript = "if(window.%s) {window.%s.__callback(%s, %s);}";

    /**
     * Created lazily on the first serial dispatch and reused for every later serial call from this
     * invoker.
     */
    private SerialExecutor callbackQueue;
    /**
     * Captured once at construction; functionInterceptor is read from this reference on every
     * call.
     */
    private BridgeConfig config;
    private final BridgeFunctionRegistry registry;
    private final IBridgeJSExecutor executor;
    private final IBridgeListener<Throwable> failureListener;
    private final IBridgeSource source;
    private final String syncPrefix;
    private final String architectObject;

    public JSFunctionInvoker(IBridgeSource source, IBridgeJSExecutor executor) {
        this.config = BridgeManager.getInstance().getConfig(source);
        this.source = source;
        this.executor = executor;
        this.syncPrefix = config.bridgeSyncFunctionPrefix;
        this.architectObject = config.bridgeArchitectObject;
        this.registry = BridgeFunctionRegistry.getInstance(source);
        failureListener = BridgeManager.getInstance().getConfigByHost(source.sourceHost()).functionFailureListener;
    }

    /**
     * One instance per call, carrying that call's callback key and the candidate's converter
     * factory. The executor is held weakly; if it has been collected, the result is dropped but
     * the bound queue is still released.
     */
    public static class ResultCallback implements IJSFunctionCallback {

        private final WeakReference<IBridgeJSExecutor> executorRef;
        private final String                           jsObjectName;
        private final String sourceHost;
        private final String                           callbackKey;
        private final IConverter.Factory               converterFactory;
        private WeakReference<SerialExecutor>          queueRef;

        private ResultCallback(String sourceHost,String callbackKey, String jsObjectName, IBridgeJSExecutor executor,
                              IConverter.Factory converterFactory) {
            super();
            this.sourceHost = sourceHost;
            this.callbackKey = callbackKey;
            executorRef = new WeakReference<>(executor);
            this.jsObjectName = jsObjectName;
            this.converterFactory = converterFactory;
        }

        /**
         * data null becomes {}; a JSONObject or JSONArray is used as is; String, Number, Boolean
         * and Character leave target null and are written raw. Any other object goes through the
         * parser's converter factory, falling back to the host config's nextJsonConverter. The
         * resulting text is parsed only if it starts with { or [; otherwise the raw object is
         * written, and conversion errors are just logged.
         */
        private String buildResponseJson(boolean success, int statusCode, String msg, Object data) {
            Object target = null;
            try {
                if (data == null) {
                    target = new JSONObject();
                } else if (data instanceof JSONObject || data instanceof JSONArray) {
                    target = data;
                } else if (data instanceof String || data instanceof Number || data instanceof Boolean || data instanceof Character) {
                    target = null;
                } else {
                    IConverter<Object, String> converter = null;
                    if (converterFactory != null) {
                        converter = converterFactory.jsonConverter(data);
                    }
                    if (converter == null) {
                        converter = BridgeManager.getInstance().getConfigByHost(sourceHost).nextJsonConverter(data);
                    }
                    String jsonString = converter.convert(data);
                    if (jsonString != null) {
                        if (jsonString.startsWith("{")) {
                            target = new JSONObject(jsonString);
                        } else if (jsonString.startsWith("[")) {
                            target = new JSONArray(jsonString);
                        }
                    }
                }
            } catch (Exception error) {
                BLog.e(JSFunctionInvoker.getLogTag(), error.getMessage());
            }

            JSONObject param = new JSONObject();
            try {
                if (target instanceof JSONObject) {
                    JSONObject targetJSONObject = (JSONObject) target;
                    // msg and errCode go only into an object target and only when absent, so a
                    // function's own values win. msg is added only on failure and errCode only
                    // when non-zero. For example, onFail(10001, "bad") with no data gives
                    // {"res":"1" replaced by "0","data":{"msg":"bad","errCode":10001}}; array or
                    // primitive data gets neither field.
                    if (!targetJSONObject.has(msgKey) && !success) {
                        targetJSONObject.put(msgKey, msg);
                    }
                    if (!targetJSONObject.has(errCodeKey) && statusCode != 0) {
                        targetJSONObject.put(errCodeKey, statusCode);
                    }
                }
                param.put(resKey, success ? successValue : failureValue);
                param.put(dataKey, target != null ? target : data);
                return param.toString();
            } catch (Exception error) {
                BLog.e(JSFunctionInvoker.getLogTag(), error.getMessage());
            }

            // Reached only when building the envelope throws; String.format then writes the text
            // null as the second __callback argument.
            return null;
        }

        /**
         * Asks the bound serial queue to schedule its next task; for main-thread or pool calls no
         * queue is bound and nothing happens.
         */
        private void releaseQueue() {
            if (queueRef != null) {
                SerialExecutor queue = queueRef.get();
                if (queue != null) {
                    queue.scheduleNext();
                }
            }
        }

        public String toResponseJson(JSFunctionResp resp) {
            return buildResponseJson(resp.isSuccess(), resp.getCode(), resp.getMsg(), resp.getData());
        }

        /**
         * Called only for serial dispatch, before the command is enqueued.
         */
        public void bindQueue(SerialExecutor jsAsyncQueue) {
            this.queueRef = new WeakReference<>(jsAsyncQueue);
        }

        @Override
        public void onFail(int statusCode, String msg) {
            this.onFail(statusCode, msg, null);
        }

        @Override
        public void onFail(int statusCode, String msg, Object data) {
            this.onResult(false, statusCode, msg, data);
        }

        @Override
        public void onResult(JSFunctionResp resp) {
            // A null response sends no script and does not release the queue.
            if (resp != null) {
                this.onResult(resp.isSuccess(), resp.getCode(), resp.getMsg(), resp.getData());
            }
        }

        @Override
        public void onResult(boolean success, int statusCode, String msg, Object data) {
            IBridgeJSExecutor executor = executorRef.get();
            if (executor == null) {
                releaseQueue();
                return;
            }
            String param = buildResponseJson(success, statusCode, msg, data);
            // JSONObject.quote turns the key into a JavaScript string literal; a null key becomes
            // "null".
            executor.callJs(String.format(callbackScript, jsObjectName, jsObjectName,
                    JSONObject.quote(String.valueOf(callbackKey)), param));

            releaseQueue();
        }

        @Override
        public void onSuccess() {
            this.onSuccess(null);
        }

        @Override
        public void onSuccess(Object data) {
            // Code 0 and success mean neither errCode nor msg is added, so onSuccess() yields
            // {"res":"1","data":{}}.
            this.onResult(true, 0, "success", data);
        }

    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Only the innermost cause's trace is printed; the outer wrappers and their messages are not
     * included.
     */
    private String stackTraceOf(Throwable throwable) {
        Throwable currentThrowable = throwable;
        while (currentThrowable.getCause() != null) {
            currentThrowable = currentThrowable.getCause();
        }
        StringWriter writer = new StringWriter();
        PrintWriter stackWriter = new PrintWriter(writer, true);
        currentThrowable.printStackTrace(stackWriter);
        return writer.toString();
    }

    private void dispatchCall(JSFunctionParser parser,
                              IJSFunction<Object> function,
                              String functionName,
                              String param,
                              ResultCallback callback) {
        // The command parses the parameter again on the chosen thread, so each async call runs the
        // parser twice: once in invoke and once here.
        Runnable command = () -> JSFunctionInvoker.delegateRun(this, parser, param, functionName, callback, function);
        // 1 means the per-invoker serial queue, 2 means the shared pool, and any other value means
        // the main thread. On the main looper the command runs inline, so the callback can fire
        // before invoke returns.
        switch (parser.getExecuteThread()) {
            case 1:
                // 异步执行顺序的
                if (callbackQueue == null) {
                    callbackQueue = new SerialExecutor();
                }
                callback.bindQueue(callbackQueue);
                callbackQueue.enqueue(command);
                break;
            case 2:
                // 异步执行
                BridgeExecutor.getInstance().execute(command);
                break;
            default:
                // 在主线成执行
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    command.run();
                } else {
                    MainThreadExecutor.getInstance().execute(command);
                }
        }
    }

    private void runWithParams(JSFunctionParser parser, String param, String functionName, ResultCallback callback, IJSFunction function) {
        try {
            // A null result counts as a parse failure: code 3 goes to the listener and 10001 goes
            // to JavaScript. Exceptions from parsing or running give 10005 with the root-cause
            // trace and code 2.
            Object real_param = parser.parseParam(param);
            if (real_param == null) {
                String errorMsg = "function [" + functionName + "] parse param failed";
                if (this.failureListener != null) {
                    BridgeException error = new BridgeException(
                            3,
                            errorMsg,
                            functionName,
                            param
                    );
                    this.failureListener.onResult(error);
                }
                callback.onFail(10001, errorMsg);
                return;
            }

            function.run(source, real_param, callback);
        } catch (Exception error) {
            String errorMsg = "function [" + functionName + "] invoke error:" + stackTraceOf(error);
            callback.onFail(10005, errorMsg);
            if (this.failureListener != null) {
                BridgeException exception = new BridgeException(
                        2,
                        errorMsg,
                        error,
                        functionName,
                        param
                );
                this.failureListener.onResult(exception);
            }
        }
    }

    public static void delegateRun(JSFunctionInvoker invoker,
                                   JSFunctionParser parser,
                                   String param,
                                   String functionName,
                                   ResultCallback callback,
                                   IJSFunction function) {
        invoker.runWithParams(parser, param, functionName, callback, function);
    }

    @Override
    public IBridgeJSExecutor getBridgeJSExecutor() {
        return this.executor;
    }

    @Override
    public Set<String> getFunctionNameList() {
        return this.getFunctionNameList(null);
    }

    @Override
    public Set<String> getFunctionNameList(String system) {
        return this.registry.getFunctionNames(system);
    }

    /**
     * Each failure branch sends its error and then leaves the labelled block these. An unknown
     * name and an intercepted name both give 10004, reported to the listener as code 1.
     */
    @Override
    public void invoke(String functionName, String callbackKey, String param) {

        these:
        {
            // Several parsers can share one name; they are tried in list order.
            List<JSFunctionParser> functionParsers = registry.getFunctionsByName(functionName);
            if (functionParsers == null || functionParsers.isEmpty()) {
                ResultCallback callback = new ResultCallback(this.source.sourceHost(),callbackKey, this.architectObject, executor, null);
                String errorMsg = "sync function [" + functionName + "] not found";
                callback.onFail(10004, errorMsg);
                if (this.failureListener != null) {
                    BridgeException error = new BridgeException(
                            1,
                            errorMsg,
                            functionName,
                            param
                    );
                    this.failureListener.onResult(error);
                }
                break these;
            }
            IJSFunctionInterceptor functionInterceptor = this.config.functionInterceptor;
            // An interceptor returning true blocks the call before any parameter is parsed.
            if (functionInterceptor != null && functionInterceptor.intercept(this.source, functionName)) {
                ResultCallback callback = new ResultCallback(this.source.sourceHost(),callbackKey, this.architectObject, executor, null);
                String errorMsg = "function [" + functionName + "] is intercepted";
                callback.onFail(10004, errorMsg);
                if (this.failureListener != null) {
                    BridgeException error = new BridgeException(
                            1,
                            errorMsg,
                            errorMsg,
                            param
                    );
                    this.failureListener.onResult(error);
                }
                break these;
            }
            ResultCallback callback = null;
            for (JSFunctionParser parser : functionParsers) {
                try {
                    IJSFunction function = parser.getFunction();
                    IConverter.Factory factory = parser.getConverterFactory();
                    // Each candidate gets a fresh callback built with its own converter factory,
                    // so its data is formatted by that factory.
                    callback = new ResultCallback(this.source.sourceHost(),callbackKey, this.architectObject, executor, factory);
                    Object real_param = parser.parseParam(param);
                    if (real_param == null) {
                        String errorMsg = "function [" + functionName + "] parse param [" + param + "] failed";
                        if (this.failureListener != null) {
                            BridgeException error = new BridgeException(
                                    3,
                                    errorMsg,
                                    functionName,
                                    param
                            );
                            this.failureListener.onResult(error);
                        }
                        callback.onFail(10001, errorMsg);
                        // A parse failure in any candidate ends the whole call with 10001; later
                        // candidates are not tried.
                        return;
                    }
                    // With a single candidate, shouldExecute is not consulted even when the
                    // function implements IJSFunctionOverride.
                    if (functionParsers.size() != 1) {
                        if (function instanceof IJSFunctionOverride) {

                            boolean shouldExecute = ((IJSFunctionOverride) function).shouldExecute(source, real_param);
                            if (!shouldExecute) {
                                // If every candidate declines, the loop ends without dispatching
                                // anything and JS gets 10004.
                                continue;
                            }
                        }
                    }
                    dispatchCall(parser, function, functionName, param, callback);
                    return;
                } catch (Exception error) {
                    // callback is null only when the first candidate throws before its callback is
                    // built. Otherwise the most recent callback, possibly from an earlier
                    // candidate, carries the 10005.
                    if (callback == null) {
                        callback = new ResultCallback(this.source.sourceHost(),callbackKey, this.architectObject, executor, null);
                    }
                    String errorMsg = "function [" + functionName + "] invoke error:" + stackTraceOf(error);
                    callback.onFail(10005, errorMsg);
                    if (this.failureListener != null) {
                        BridgeException exception = new BridgeException(
                                2,
                                errorMsg,
                                error,
                                functionName,
                                param
                        );
                        this.failureListener.onResult(exception);
                    }
                    break these;
                }
            }
            // Reached only when every candidate declined; callback is then the last candidate's,
            // and the listener gets code 1.
            String errorMsg = "function [" + functionName + "] unsupported invoke";
            callback.onFail(10004, errorMsg);
            if (this.failureListener != null) {
                BridgeException error = new BridgeException(
                        1,
                        errorMsg,
                        functionName,
                        param
                );
                this.failureListener.onResult(error);
            }
        }
    }

    @Override
    public String invokeSync(String syncFunctionName, String payload) {
        return this.invokeSync(syncFunctionName, payload, true);
    }

    // 同步执行
    @Override
    public String invokeSync(String syncFunctionName, String payload, boolean supportFunctionPrefix) {
        String rawPayload = payload;
        String functionName = null;
        // With the prefix enabled, the prefix is stripped, and if the payload is a JSON object
        // with a "param" key, that value's text becomes the parameter. For example, prefix sync_,
        // name sync_getInfo and payload {"param":{"id":1}} give function getInfo with parameter
        // {"id":1}. An unparseable payload is kept whole.
        if (supportFunctionPrefix && syncFunctionName.startsWith(this.syncPrefix)) {
            functionName = syncFunctionName.substring(this.syncPrefix.length());
            String param = payload;
            try {
                JSONObject payloadJSONObj = payload == null ? null : new JSONObject(payload);
                if (payloadJSONObj != null && payloadJSONObj.has(syncParamKey)) {
                    param = payloadJSONObj.optString(syncParamKey);
                }
            } catch (Exception ignored) {
            }
            payload = param;
        } else if (supportFunctionPrefix) {
            // With the prefix enabled, a name lacking the prefix is left null and the method
            // returns null, not an envelope.
            functionName = null;
        } else {
            functionName = syncFunctionName;
        }
        // Also returns null when the name equals the prefix exactly, since stripping leaves an
        // empty string.
        if (TextUtils.isEmpty(functionName)) {
            return null;
        }
        BLog.d(logTag, "syncInvoke: " + functionName + ", " + rawPayload);
        List<JSFunctionParser> functionParserList = registry.getFunctionsByName(functionName);
        JSFunctionResp jsFunctionResp = null;
        // Built only to format the returned envelope through toResponseJson; it never calls
        // JavaScript. The loop replaces it so that the candidate's converter factory applies.
        ResultCallback callback = new ResultCallback(this.source.sourceHost(),null, this.architectObject, executor, null);
        these:
        {
            if (functionParserList == null || functionParserList.isEmpty()) {
                String errorMsg = "sync function [" + functionName + "] not found";
                if (this.failureListener != null) {
                    BridgeException error = new BridgeException(
                            1,
                            errorMsg,
                            functionName,
                            payload
                    );
                    this.failureListener.onResult(error);
                }
                jsFunctionResp = JSFunctionResp.fail(10004, errorMsg);
                break these;
            }
            IJSFunctionInterceptor functionInterceptor = this.config.functionInterceptor;
            if (functionInterceptor != null && functionInterceptor.intercept(this.source, functionName)) {
                String errorMsg = "function [" + functionName + "] is intercepted";
                if (this.failureListener != null) {
                    BridgeException exception = new BridgeException(
                            4,
                            errorMsg,
                            functionName,
                            payload
                    );
                    this.failureListener.onResult(exception);
                }
                // Interception here returns 10005 and reports code 4, unlike invoke, which uses
                // 10004 and code 1.
                jsFunctionResp = JSFunctionResp.fail(10005, errorMsg);
                break these;
            }
            try {
                for (JSFunctionParser parser : functionParserList) {
                    JSFunctionResp realJSFunctionResp = null;
                    IJSFunction returnFunction = parser.getFunction();
                    callback = new ResultCallback(this.source.sourceHost(),null, this.architectObject, executor, parser.getConverterFactory());

                    Object param = parser.parseParam(payload);
                    // As in invoke, one failed parse ends the call with 10001 without trying the
                    // remaining candidates.
                    if (param == null) {
                        String errorMsg = "sync function [" + functionName + "] parse param [" + payload + "] failed";
                        realJSFunctionResp = JSFunctionResp.fail(10001, errorMsg);
                        if (this.failureListener != null) {
                            BridgeException exception = new BridgeException(
                                    3,
                                    errorMsg,
                                    functionName,
                                    payload
                            );
                            this.failureListener.onResult(exception);
                        }
                        jsFunctionResp = realJSFunctionResp;
                        break these;
                    }
                    if (functionParserList.size() != 1) {
                        if (returnFunction instanceof IJSFunctionOverride) {
                            boolean shouldExecute = ((IJSFunctionOverride) returnFunction).shouldExecute(source, param);
                            if (!shouldExecute) {
                                continue;
                            }
                        }
                    }

                    realJSFunctionResp = returnFunction.run(source, param);
                    // A null response from the first candidate that runs leaves the loop, so the
                    // rest are skipped and the call falls through to the unsupported 10004.
                    if (realJSFunctionResp == null) {
                        break;
                    }
                    jsFunctionResp = realJSFunctionResp;
                    break these;
                    // 同步方法只需要执行一个
                }

                // Reached when every candidate declined or a candidate returned null.
                String errorMsg = "function [" + functionName + "] unsupported sync invoke";

                if (this.failureListener != null) {
                    BridgeException exception = new BridgeException(
                            1,
                            errorMsg,
                            functionName,
                            payload
                    );
                    this.failureListener.onResult(exception);
                }

                jsFunctionResp = JSFunctionResp.fail(10004, errorMsg);

            } catch (Exception error) {
                // The message names the full name, prefix included, while the listener receives
                // the stripped name.
                String msg = "sync function [" + syncFunctionName + "] invoke error:" + stackTraceOf(error);

                if (this.failureListener != null) {
                    BridgeException exception = new BridgeException(
                            2,
                            msg,
                            error,
                            functionName,
                            payload
                    );
                    this.failureListener.onResult(exception);
                }

                jsFunctionResp = JSFunctionResp.fail(10005, msg);
            }
        }
        // Every path inside the block assigns jsFunctionResp before reaching here, including the
        // catch.
        return callback.toResponseJson(jsFunctionResp);
    }
}
