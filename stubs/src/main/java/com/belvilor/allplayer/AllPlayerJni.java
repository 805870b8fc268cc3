/*
 * Stand-in for the allplayer SDK's AllPlayerJni (com.belvilor.allplayer), which loads the SDK's
 * native libraries and sets up its cache. The stand-in has no native part: it keeps the
 * application and the cache directory, and AllVideoView plays only after init.
 */
package com.belvilor.allplayer;

import android.app.Application;

public class AllPlayerJni {
    private static Application application;
    private static String cachePath;
    private static int logLevel;

    /**
     * libraryLoader is the SDK's hook for loading the libraries another way; null loads them as
     * usual. Later calls do nothing.
     */
    public static synchronized void loadLibrariesOnce(Object libraryLoader, Application app) {
        if (application == null) {
            application = app;
        }
    }

    public static synchronized void init(String path, int level) {
        if (application == null) {
            throw new IllegalStateException("loadLibrariesOnce must come before init");
        }
        cachePath = path;
        logLevel = level;
    }

    public static synchronized String getCachePath() {
        return cachePath;
    }
}
