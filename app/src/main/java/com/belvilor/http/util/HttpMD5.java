/*
 * Hashes a string to the 32-character lowercase hex MD5 digest of its UTF-8 bytes; the private
 * constructor leaves only the static method.
 */
package com.belvilor.http.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lowercase hex (the digest authentication's hash).
 */
public final class HttpMD5 {
    private HttpMD5() {
    }

    public static String md5(String source) {
        try {
            StringBuilder hex = new StringBuilder();
            // A null source throws NullPointerException here.
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte to two digits, so byte 0x0a becomes "0a" and the 16 digest
                // bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
