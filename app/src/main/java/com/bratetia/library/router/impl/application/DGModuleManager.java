/*
 * Builds lookup tables for routes, fragment names and global interceptors from the module
 * registry, plus the set of modules with classes present in the build. registerAll loads each
 * listed class by name, skips ones that don't load, and reads their annotations into fresh local
 * collections. It then swaps all four tables in at once under the lock, so readers see either the
 * old tables or the new ones, never a mix. Providers' onCreate and auto-init services run only
 * after that swap, so code running there already sees the new tables. createIntent and
 * createFragment read the tables under the same lock and create instances by reflection.
 */
package com.bratetia.library.router.impl.application;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratetia.library.router.DGRouterRegistry;
import com.bratetia.library.router.annotation.FragmentAnno;
import com.bratetia.library.router.annotation.GlobalInterceptorAnno;
import com.bratetia.library.router.annotation.ModuleAppAnno;
import com.bratetia.library.router.annotation.RouterAnno;
import com.bratetia.library.router.annotation.ServiceAnno;
import com.bratetia.library.router.impl.RouterInterceptor;
import com.bratetia.library.router.impl.RouterRequest;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.router.support.Function1;
import com.bratetia.library.router.support.RouterRetrySupport;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The registered modules and what their classes declare: routes (host/path, any scheme),
 * fragments and global interceptors. Services go to DGServiceManager.
 */
public class DGModuleManager {
    private static final DGModuleManager INSTANCE = new DGModuleManager();

    /**
     * These fields start empty, so lookups before registerAll find nothing instead of failing on
     * null. They are only replaced as a whole, never changed in place.
     */
    private Set<String> modules = Collections.emptySet();
    private Map<String, Target> routes = Collections.emptyMap();
    private Map<String, Class<?>> fragments = Collections.emptyMap();
    private List<RouterInterceptor> interceptors = Collections.emptyList();

    private DGModuleManager() {
    }

    public static DGModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when at least one class of the module is in the build.
     */
    public synchronized boolean isRegistered(String moduleName) {
        return modules.contains(moduleName);
    }

    /**
     * Global interceptors, highest priority first.
     */
    public synchronized List<RouterInterceptor> getGlobalInterceptors() {
        return interceptors;
    }

    /**
     * Registers every module of DGRouterRegistry, replacing what an earlier call registered, then
     * calls the providers' onCreate(application) and creates the autoInit services.
     */
    public void registerAll(Application application) {
        // Built in locals, so an exception thrown partway through leaves the previous route,
        // fragment and interceptor tables in use.
        Set<String> newModules = new HashSet<>();
        Map<String, Target> newRoutes = new HashMap<>();
        Map<String, Class<?>> newFragments = new HashMap<>();
        List<Object[]> prioritized = new ArrayList<>();
        List<Object> providers = new ArrayList<>();
        List<Class<?>> autoInitServices = new ArrayList<>();
        // Services live in DGServiceManager, so they are cleared here and re-registered as each
        // class is read, not swapped in at the end like the other tables.
        DGServiceManager.clear();
        DGServiceManager.setContext(application);

        for (DGRouterRegistry.Module module : DGRouterRegistry.MODULES) {
            boolean present = false;
            for (String className : module.classNames) {
                Class<?> c = load(className);
                if (c == null) {
                    continue;
                }
                // A module counts as present once any of its classes loads, whether annotated,
                // routed or named as a fragment.
                present = true;
                if (c.isAnnotationPresent(ModuleAppAnno.class)) {
                    // The provider is created now, but its onCreate runs only after the tables are
                    // swapped in.
                    providers.add(newInstance(c));
                }
                RouterAnno router = c.getAnnotation(RouterAnno.class);
                if (router != null) {
                    // An empty host falls back to the module name: in module "user",
                    // @RouterAnno(path = "info") gets the key "user/info". An equal key read later
                    // overwrites this one.
                    String host = router.host().isEmpty() ? module.name : router.host();
                    newRoutes.put(key(host, router.path()), new Target(c, null));
                }
                FragmentAnno fragment = c.getAnnotation(FragmentAnno.class);
                if (fragment != null) {
                    for (String name : fragment.value()) {
                        // One class may be registered under several fragment names.
                        newFragments.put(name, c);
                    }
                }
                ServiceAnno service = c.getAnnotation(ServiceAnno.class);
                if (service != null) {
                    for (Class<?> serviceClass : service.value()) {
                        DGServiceManager.register(serviceClass, c);
                        if (service.autoInit()) {
                            autoInitServices.add(serviceClass);
                        }
                    }
                }
                GlobalInterceptorAnno interceptor = c.getAnnotation(GlobalInterceptorAnno.class);
                if (interceptor != null) {
                    // Each interceptor is wrapped by assemblyRetry before it is stored; the
                    // priority is boxed as an Integer for the sort below.
                    prioritized.add(new Object[]{interceptor.priority(),
                            RouterRetrySupport.assemblyRetry((RouterInterceptor) newInstance(c))});
                }
            }
            for (DGRouterRegistry.Route route : module.routes) {
                Class<?> c = load(route.className);
                if (c != null) {
                    present = true;
                    // Registry routes always use the module name as host and are read after the
                    // module's annotated classes, so an equal key here replaces an annotated
                    // route.
                    newRoutes.put(key(module.name, route.path), new Target(c, route.extras));
                }
            }
            for (Map.Entry<String, String> entry : module.fragments.entrySet()) {
                Class<?> c = load(entry.getValue());
                if (c != null) {
                    present = true;
                    newFragments.put(entry.getKey(), c);
                }
            }
            if (present) {
                newModules.add(module.name);
            }
        }

        // A stable sort keeps the registry's order among equal priorities.
        prioritized.sort((a, b) -> Integer.compare((Integer) b[0], (Integer) a[0]));
        // For example, priorities 10, 0 and 10 in read order come out as the first, the third,
        // then the second.
        List<RouterInterceptor> newInterceptors = new ArrayList<>();
        for (Object[] entry : prioritized) {
            newInterceptors.add((RouterInterceptor) entry[1]);
        }
        // All four fields change inside one lock, which the synchronized readers also take.
        synchronized (this) {
            modules = newModules;
            routes = newRoutes;
            fragments = newFragments;
            // Wrapped so that callers of getGlobalInterceptors can't change the shared list.
            interceptors = Collections.unmodifiableList(newInterceptors);
        }

        // Providers run outside the lock, in read order; an exception from one stops the later
        // providers and the auto-init step.
        for (Object provider : providers) {
            callOnCreate(provider, application);
        }
        for (Class<?> serviceClass : autoInitServices) {
            // get creates and initializes the singleton now; the returned instance is discarded.
            DGServiceManager.get(serviceClass);
        }
    }

    /**
     * An Intent for the Activity routed at the request's host and path (its scheme is ignored),
     * with the route's extras and then the request's bundle; null when there is no such route.
     */
    @Nullable
    public Intent createIntent(RouterRequest request) {
        String path = request.uri.getPath();
        if (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        Target target;
        synchronized (this) {
            target = routes.get(key(request.uri.getHost(), path));
        }
        if (target == null) {
            return null;
        }
        // The Intent targets request.context, which is the application context when the caller
        // gave none.
        Intent intent = new Intent(request.context, target.activityClass);
        if (target.extras != null) {
            intent.putExtras(target.extras.apply(request));
        }
        // The request's bundle goes in after the route extras, so a key present in both takes the
        // request's value.
        intent.putExtras(request.bundle);
        return intent;
    }

    /**
     * A new instance of the Fragment registered under name, or null.
     */
    @Nullable
    public Fragment createFragment(String name, Bundle arguments) {
        Class<?> c;
        synchronized (this) {
            c = fragments.get(name);
        }
        if (c == null) {
            return null;
        }
        // Throws IllegalStateException without a usable no-argument constructor and
        // ClassCastException if the class is not a Fragment; arguments may be null.
        Fragment fragment = (Fragment) newInstance(c);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The same host/path format is used by both registration and lookup.
     */
    private static String key(String host, String path) {
        return host + "/" + path;
    }

    @Nullable
    private static Class<?> load(String className) {
        try {
            // Initializing the class runs its static initializers. A class whose own dependencies
            // are missing raises NoClassDefFoundError and is also treated as absent.
            return Class.forName(className, true, DGModuleManager.class.getClassLoader());
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return null;
        }
    }

    /**
     * The class needs an accessible no-argument constructor; any reflective failure becomes an
     * IllegalStateException naming the class.
     */
    private static Object newInstance(Class<?> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create " + c.getName(), e);
        }
    }

    /**
     * Providers extend com.bratetia.module.base.BaseModuleProvider, so onCreate is found by name.
     */
    private static void callOnCreate(Object provider, Application application) {
        try {
            // getMethod finds only public methods, inherited ones included. Unwrapping
            // InvocationTargetException lets the provider's own runtime exception or Error reach
            // the caller unchanged, while a checked one is wrapped.
            provider.getClass().getMethod("onCreate", Application.class).invoke(provider, application);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(provider.getClass().getName() + " has no onCreate(Application)", e);
        }
    }

    /**
     * A route's Activity class, plus an optional function that computes extras from the request;
     * annotated routes have none.
     */
    private static final class Target {
        final Class<?> activityClass;
        @Nullable
        final Function1<RouterRequest, Bundle> extras;

        Target(Class<?> activityClass, @Nullable Function1<RouterRequest, Bundle> extras) {
            this.activityClass = activityClass;
            this.extras = extras;
        }
    }
}
