/*
 * Static factories that begin a route: a navigator bound to the caller's context, with null passed
 * when none is given, or a fragment navigator for a name.
 */
package com.bratetia.library.router.impl;

import android.content.Context;

public class DGRouter {

    private DGRouter() {
    }

    /**
     * Routes from the application context.
     */
    public static DGNavigator with() {
        return new DGNavigator(null);
    }

    public static DGNavigator with(Context context) {
        return new DGNavigator(context);
    }

    public static DGFragmentNavigator with(String fragmentName) {
        return new DGFragmentNavigator(fragmentName);
    }
}
