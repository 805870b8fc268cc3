package com.bratetia.module.network;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

/**
 * The app key and secret the dg-app-key / dg-app-auth JWT and the stat settings are built from.
 */
public class DGJwtHelper {

    /**
     * Server seconds minus device seconds, set by TimestampInterceptor when the server answers
     * errcode 52004 with its own time; every later JWT is issued at the corrected time.
     */
    public static volatile long TIME_OFFSET = 0;

    public static String getJwtKey() {
        return "YOUR_JWT_KEY";
    }

    public static String getJwtSecret() {
        return "YOUR_JWT_SECRET";
    }

    /**
     * An HS256 JWT issued now (plus TIME_OFFSET), signed with the UTF-8 bytes of the secret
     * (jjwt's String form would read the secret as base64).
     */
    public static String buildCompactJws() {
        long issuedAtSeconds = System.currentTimeMillis() / 1000 + TIME_OFFSET;
        return Jwts.builder()
                .setHeaderParam("typ", "JWT")
                .setIssuedAt(new Date(issuedAtSeconds * 1000))
                .signWith(SignatureAlgorithm.HS256, getJwtSecret().getBytes(StandardCharsets.UTF_8))
                .compact();
    }
}
