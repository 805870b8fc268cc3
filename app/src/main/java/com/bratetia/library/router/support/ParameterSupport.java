/*
 * Static readers that tolerate null: a null Intent or Bundle, or a missing key, gives null instead
 * of an exception.
 */
package com.bratetia.library.router.support;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Reads extras. A value that came from a URL query is a String, so getString and getBoolean also
 * accept the other form.
 */
public class ParameterSupport {

    private ParameterSupport() {
    }

    @Nullable
    public static String getString(@Nullable Intent intent, String key) {
        return intent == null ? null : getString(intent.getExtras(), key);
    }

    @Nullable
    public static String getString(@Nullable Bundle bundle, String key) {
        Object value = bundle == null ? null : bundle.get(key);
        // Any stored type is turned into text with toString, so an int 5 reads as "5".
        return value == null ? null : value.toString();
    }

    @Nullable
    public static Boolean getBoolean(@Nullable Bundle bundle, String key) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Boolean.valueOf is true only for "true" in any case, so "1" or "yes" read as false, not
        // null.
        return value instanceof String ? Boolean.valueOf((String) value) : null;
    }

    @Nullable
    public static Parcelable getParcelable(@Nullable Bundle bundle, String key) {
        Object value = bundle == null ? null : bundle.get(key);
        // A value of any other type gives null rather than a ClassCastException.
        return value instanceof Parcelable ? (Parcelable) value : null;
    }
}
