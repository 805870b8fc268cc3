/*
 * Stand-in for the Tencent Map SDK's com.tencent.mapsdk.internal.EmptyUtil.
 */
package com.tencent.mapsdk.internal;

public final class EmptyUtil {
    private EmptyUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
