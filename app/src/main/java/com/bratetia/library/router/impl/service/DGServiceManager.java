package com.bratetia.library.router.impl.service;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bratetia.library.router.support.SingletonFunction1;

import java.util.HashMap;
import java.util.Map;

/**
 * One lazily created instance per service interface (see ServiceAnno).
 */
public class DGServiceManager {
    private static final Map<Class<?>, SingletonFunction1<Class<?>, Object>> services = new HashMap<>();

    private static volatile Context context;

    private DGServiceManager() {
    }

    /** The application context handed to services' init(Context). */
    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * Makes implClass, created with its no-argument constructor, the service for tClass.
     */
    public static synchronized void register(Class<?> tClass, final Class<?> implClass) {
        services.put(tClass, new SingletonFunction1<Class<?>, Object>() {
            @Override
            public Object applyRaw(Class<?> c) {
                try {
                    Object service = implClass.getDeclaredConstructor().newInstance();
                    // A service declaring init(Context) is set up with the application context
                    // when it is created.
                    if (context != null) {
                        try {
                            implClass.getMethod("init", Context.class).invoke(service, context);
                        } catch (NoSuchMethodException ignored) {
                        }
                    }
                    return service;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("can't create service " + implClass.getName(), e);
                }
            }
        });
    }

    public static synchronized void clear() {
        services.clear();
    }

    @Nullable
    public static <T> T get(Class<T> tClass) {
        SingletonFunction1<Class<?>, Object> function;
        synchronized (DGServiceManager.class) {
            function = services.get(tClass);
        }
        return function == null ? null : tClass.cast(function.apply(tClass));
    }

    /**
     * Like get, but throws when no module provides the service.
     */
    public static <T> T requiredGet(Class<T> tClass) {
        T service = get(tClass);
        if (service == null) {
            throw new IllegalStateException("no service for " + tClass.getName());
        }
        return service;
    }
}
