/*
 * Wraps one IJSFunction with what is needed to invoke it: the thread it should run on and the
 * parsed form of its raw string argument. getParamType resolves the function's generic argument
 * type, getExecuteThread uses that type to find the annotated handler method, and parseParam picks
 * a converter for the type and turns the incoming string into a parameter object, with a special
 * envelope for JSEventFunction. The resolved thread and type are cached in fields after the first
 * call.
 */
package com.bratetia.bridge.core.code;

import android.text.TextUtils;

import com.bratetia.bridge.api.ExecuteThread;
import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IConverter;
import com.bratetia.bridge.api.IJSFunction;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.bridge.core.utils.BLog;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 函数解析：获取执行线程 -> 获取参数类型 -> 参数解析
 */
public final class JSFunctionParser {

    // 函数执行所属的域名
    private final String host;
    // 函数
    private final IJSFunction<?> function;
    // 自定义参数解析，为null时使用默认实现
    private final IConverter.Factory converterFactory;
    // 函数归属
    private final String provider;
    // 执行线程，默认0，取自 com.bratetia.bridge.api.ExecuteThread 注解
    private Integer executeThread;
    // 参数范型
    private Type paramType;

    public JSFunctionParser(String host, String provider, IJSFunction<?> function, IConverter.Factory factory) {
        this.host = host;
        this.function = function;
        this.converterFactory = factory;
        this.provider = provider;
    }

    /**
     * 运行线程：取自ExecuteThread注解，默认0
     */
    public int getExecuteThread() {
        // A null executeThread means not yet resolved; once set, the scan below is skipped.
        if (executeThread != null) {
            return executeThread;
        }
        try {
            Type paramType = getParamType();
            // Reduces a generic type such as List<String> to its raw class List so it can be
            // compared with method parameter classes; anything that is not a class falls back to
            // Object.
            if (paramType instanceof ParameterizedType) {
                paramType = ((ParameterizedType) paramType).getRawType();
            }
            Class clazz = Object.class;
            if (paramType instanceof Class) {
                clazz = (Class) paramType;
            }
            for (Method method : function.getClass().getMethods()) {
                Class<?>[] parameterTypes = method.getParameterTypes();

                // Looks for a public method shaped (IBridgeSource, param, IJSFunctionCallback);
                // isAssignableFrom also accepts parameters declared as supertypes, so a method
                // taking Object in a slot matches too. The first matching method carrying
                // ExecuteThread decides, and the order of getMethods is unspecified.
                if (parameterTypes.length == 3) {
                    if (parameterTypes[0].isAssignableFrom(IBridgeSource.class)
                            && parameterTypes[1].isAssignableFrom(clazz)
                            && parameterTypes[2].isAssignableFrom(IJSFunctionCallback.class)) {
                        ExecuteThread mExecuteThread = method.getAnnotation(ExecuteThread.class);
                        if (mExecuteThread != null) {
                            executeThread = mExecuteThread.thread();
                        }
                    }
                    if (executeThread != null) {
                        BLog.d("JSFunctionParser", "obj ["+function+"] function["+ function.funcName() +"] ExecuteThread:" + executeThread);
                        return executeThread;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e("JSFunctionParser", "获取线程注解异常:" + e.getMessage());
        }
        // No annotated match and a reflection failure both end at thread 0, which is cached like
        // any other result.
        if (executeThread == null) {
            executeThread = 0;
        }
        return executeThread;
    }

    /**
     * 解析参数
     *
     * @param params 参数
     * @return 特定格式的参数实体
     */
    public Object parseParam(String params) throws Exception {
        // The register's own factory takes precedence; otherwise the host's BridgeConfig supplies
        // a converter. A null converter makes the parsed parameter null.
        IConverter converter;
        if (converterFactory != null) {
            converter = converterFactory.paramConverter(getParamType());
        } else {
            converter = BridgeManager.getInstance().getConfigByHost(host).nextParamConverter(getParamType());
        }

        if (function instanceof JSEventFunction) {
            // 事件类型的函数参数比较特殊
            JSONObject eventJson = null;
            try {
                // Empty or malformed input becomes an empty object, so every field below falls
                // back to its default.
                eventJson = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            } catch (Exception e) {
                eventJson = new JSONObject();
            }
            // once is true for {"once":1} or {"once":true}; optInt and optBoolean also coerce the
            // strings "1" and "true".
            boolean once = eventJson.optInt("once") == 1
                    || eventJson.optBoolean("once");
            String name = eventJson.optString("name");
            String id = eventJson.optString("id");
            String action = eventJson.optString("action");
            // An absent or JSON null param stays null and skips conversion; a nested object is
            // handed on as its JSON text, while post goes into the event unconverted.
            String param = eventJson.isNull("param") ? null
                    : eventJson.optString("param");
            Object post = eventJson.opt("post");
            Object eventParam = null;
            if (converter != null && param != null) {
                eventParam = converter.convert(param);
            }
            return new JSEventFunction.Event(name, action, once, id, post, eventParam);
        }
        return converter == null ? null : converter.convert(params);
    }

    public IConverter.Factory getConverterFactory() {
        return converterFactory;
    }

    public IJSFunction<?> getFunction() {
        return function;
    }

    public Type getParamType() {
        // Event functions take their type from the JSEventFunction superclass argument, others
        // from the IJSFunction interface argument. Anything other than exactly one argument leaves
        // Object, which is cached as well.
        if (paramType == null) {
            Type[] genericInterfaces = null;
            if (function instanceof JSEventFunction) {
                genericInterfaces = new GenericTypeResolver(function).getSuperclassTypeArguments(JSEventFunction.class);
            } else {
                genericInterfaces = new GenericTypeResolver(function).getInterfaceTypeArguments(IJSFunction.class);
            }
            paramType = Object.class;
            if (genericInterfaces != null && genericInterfaces.length == 1) {
                paramType = genericInterfaces[0];
                return paramType;
            }
        }
        return paramType;
    }

    public String getProvider() {
        return provider;
    }
}
