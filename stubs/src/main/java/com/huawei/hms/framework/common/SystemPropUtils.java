// Stand-in for HMS framework's SystemPropUtils (com.huawei.hms, not served): reads a system
// property by calling the named static method of the named class through reflection.
package com.huawei.hms.framework.common;

import java.lang.reflect.Method;

public final class SystemPropUtils {
    private SystemPropUtils() {
    }

    /**
     * Calls className.methodName(key, defaultValue); any failure or an empty answer gives
     * defaultValue.
     */
    public static String getProperty(String methodName, String key, String className, String defaultValue) {
        try {
            Method method = Class.forName(className).getMethod(methodName, String.class, String.class);
            Object value = method.invoke(null, key, defaultValue);
            if (value instanceof String && !((String) value).isEmpty()) {
                return (String) value;
            }
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }
}
