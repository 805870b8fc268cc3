package com.belvilor.http.util;

import java.util.Locale;

/**
 * The language the camera platform answers in (Accept-Language), taken from the device locale.
 */
public final class LocationLanguageUtils {
    private static final LocationLanguageUtils INSTANCE = new LocationLanguageUtils();
    private volatile String language;

    private LocationLanguageUtils() {
    }

    public static LocationLanguageUtils getInstance() {
        return INSTANCE;
    }

    /** Reads the device locale again, e.g. "zh-CN". */
    public String getLocationLanguage() {
        language = Locale.getDefault().toLanguageTag();
        return language;
    }

    /** The Accept-Language value. */
    public String headerString() {
        return language == null ? getLocationLanguage() : language;
    }
}
