package com.bratetia.module.network;

/**
 * The app key and secret the dg-app-key / dg-app-auth JWT and the stat settings are built from.
 */
public class DGJwtHelper {

    public static String getJwtKey() {
        return "YOUR_JWT_KEY";
    }

    public static String getJwtSecret() {
        return "YOUR_JWT_SECRET";
    }
}
