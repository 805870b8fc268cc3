package com.bratetia.library.router;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bratetia.library.router.impl.RouterRequest;
import com.bratetia.library.router.support.Function1;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This file replaces the annotation processor: it names, module by module, every class annotated
 * with ModuleAppAnno, RouterAnno, FragmentAnno, ServiceAnno or GlobalInterceptorAnno. At init
 * DGModuleManager loads each class by name and reads its annotations; a class missing from the
 * build is skipped, so it joins the router as soon as it compiles. A new annotated class must be
 * added here. Routes and fragments no annotated class declares are listed with route/fragment.
 */
public final class DGRouterRegistry {

    public static final List<Module> MODULES = new ArrayList<>(Arrays.asList(
            new Module("bridge",
                    "com.bratetia.module.bridge.DGBridgeModuleProvider",
                    "com.bratetia.module.bridge.view.BridgeContainerActivity",
                    "com.bratetia.module.bridge.view.BridgeHomePageActivity",
                    "com.bratetia.module.bridge.service.impl.BridgeSystemServiceImpl",
                    "com.bratetia.module.bridge.service.impl.BridgeNetworkServiceImpl")
                    // A web page in the container, with the fragment the settings choose.
                    .route("fragment_web_view", "com.bratetia.module.bridge.view.BridgeContainerActivity",
                            new WebFragmentExtras())
                    .fragment("fragment_def_web_view", "com.bratetia.module.bridge.view.BridgeWebViewFragment"),
            new Module("bridge-x5",
                    "com.bratetia.module.x5bridge.DGBridgeX5ModuleProvider",
                    "com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment"),
            new Module("player",
                    "com.bratetia.module.player.DGPlayerModuleProvider",
                    "com.bratetia.module.player.view.VideoPlayerActivity"),
            new Module("map")
                    .route("activity_map_tx", "com.bratetia.module.map.ui.MapNavigateActivity", null),
            new Module("shortcut",
                    "com.bratetia.module.shortcut.DGShortcutModuleProvider"),
            new Module("common",
                    "com.bratetia.module.common.DGCommonModuleProvider",
                    "com.bratetia.module.common.config.DGConfigServiceImpl",
                    "com.bratetia.module.common.Interceptor.RouterSchemeInterceptor",
                    "com.bratetia.module.common.Interceptor.RouterScanInterceptor"),
            new Module("uikit",
                    "com.bratetia.module.uikit.DGUikitModuleProvider"),
            new Module("upgrade",
                    "com.bratetia.module.upgrade.DGUpgradeModuleProvider"),
            new Module("share",
                    "com.bratetia.module.share.DGShareModuleProvider",
                    "com.bratetia.module.share.DGShareServiceImpl"),
            new Module("feedback",
                    "com.bratetia.module.feedback.DGFeedbackModuleProvider",
                    "com.bratetia.module.feedback.DGFeedbackServiceImpl"),
            new Module("media",
                    "com.bratetia.module.media.service.MediaServiceImpl"),
            new Module("auth",
                    "com.bratetia.module.auth.DGAuthServiceImpl")
    ));

    private DGRouterRegistry() {
    }

    public static final class Module {
        public final String name;
        public final List<String> classNames;
        public final List<Route> routes = new ArrayList<>();
        /**
         * Fragment name to class name.
         */
        public final Map<String, String> fragments = new LinkedHashMap<>();

        public Module(String name, String... classNames) {
            this.name = name;
            this.classNames = Arrays.asList(classNames);
        }

        /**
         * Routes this module's name/path to an Activity; extras, if given, are added to each start.
         */
        public Module route(String path, String className, @Nullable Function1<RouterRequest, Bundle> extras) {
            routes.add(new Route(path, className, extras));
            return this;
        }

        public Module fragment(String fragmentName, String className) {
            fragments.put(fragmentName, className);
            return this;
        }
    }

    public static final class Route {
        public final String path;
        public final String className;
        @Nullable
        public final Function1<RouterRequest, Bundle> extras;

        Route(String path, String className, @Nullable Function1<RouterRequest, Bundle> extras) {
            this.path = path;
            this.className = className;
            this.extras = extras;
        }
    }

    /**
     * target_fragment = app.bridge.WebViewUtils.getWebFragmentName(), read when the route starts;
     * nothing while WebViewUtils is not in the build (the container then uses its default page).
     */
    static final class WebFragmentExtras implements Function1<RouterRequest, Bundle> {
        @Override
        public Bundle apply(RouterRequest request) {
            Bundle extras = new Bundle();
            try {
                Class<?> utils = Class.forName("app.bridge.WebViewUtils");
                Method method = utils.getMethod("getWebFragmentName");
                Object name = method.invoke(utils.getField("INSTANCE").get(null));
                extras.putString("target_fragment", (String) name);
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                // not in the build yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return extras;
        }
    }
}
