package com.belvilor.http.util;

import java.security.SecureRandom;

/**
 * String helpers of the digest authentication, and the Bearer tokens of the signed-in user (kept
 * for the process).
 */
public final class HttpStringUtil {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String accessToken;
    private static volatile String refreshToken;

    private HttpStringUtil() {
    }

    public static String appendStr(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** 16 random hex characters. */
    public static String randomDigestBlock() {
        return String.format("%016x", RANDOM.nextLong());
    }

    /**
     * The value after key (e.g. "nonce=") in a challenge header, up to the next comma, without
     * quotes; "" when the header or key is missing.
     */
    public static String getValueFromHeader(String header, String key) {
        if (header == null) {
            return "";
        }
        int start = header.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = header.indexOf(',', start);
        return header.substring(start, end < 0 ? header.length() : end).trim().replace("\"", "");
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token;
    }
}
