/*
 * Static helpers for the bridge: reading script text from assets with an in-memory cache, checking
 * the app's debuggable flag and manifest meta-data, and comparing reflected Types against a class
 * or a name. The generic type resolver uses the Type comparisons to match raw types and type
 * variables by name.
 */
package com.bratetia.bridge.core.code;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * @description: 工具类
 **/
public final class BridgeUtils {
    private static final String TAG = BridgeUtils.class.getSimpleName();
    /**
     * sizeOf is not overridden, so LruCache counts each entry as one and this bound limits the
     * number of cached files, not characters.
     */
    private static final LruCache<String, String> assetCache = new LruCache<String, String>(1024 * 1024 * 2);
    
    private static final String COMMENT_PATTERN = "^\\s*//.*";
    
    /**
     * Returns the asset's text with every line matching COMMENT_PATTERN dropped and each kept line
     * ending in a newline, or null on an empty name or any read error. The result is cached by
     * file name, but an empty result is read again on each call because the cache check treats it
     * as a miss.
     */
    public static String readAssetText(Context context, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        String scriptText = assetCache.get(filename);
        if (!TextUtils.isEmpty(scriptText)) {
            return scriptText;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filename);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            do {
                line = bufferedReader.readLine();
                // continue in a do-while jumps to the loop condition, so a null line ends the loop
                // and a comment line is simply skipped. Only whole-line comments match; a // after
                // code on the same line is kept.
                if (line == null || line.matches(COMMENT_PATTERN)) {
                    continue;
                }
                builder.append(line).append("\n");
            } while (line != null);
            bufferedReader.close();
            inputStream.close();
            scriptText = builder.toString();
            assetCache.put(filename, scriptText);
            return scriptText;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
             if (inputStream != null) {
                try {
                inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    
    /**
     * 工具类
     * @param context Context
     * @return 是否开启debug
     */
    public static boolean isDebuggable(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            ApplicationInfo appInfo = applicationContext.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 判断 Type 是否是某个 Class
     *
     * @param clazz 指定类，不是对象
     * @param type  type类型
     * @return boolean
     */
    public static boolean matchesClass(Class<?> clazz, Type type) {
        if (type == null || clazz == null) {
            return false;
        }
        if (type instanceof Class) {
            return TextUtils.equals(((Class<?>) type).getName(), clazz.getName());
        } else {
            // instance of java.lang.reflect.ParameterizedTypeImpl
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return TextUtils.equals(type.getTypeName(), clazz.getName());
            } else {
                return type.toString().endsWith(clazz.getName());
            }
        }
    }
    
    /**
     *
     * @param name type类名称
     * @param type  type类型
     * @return boolean
     */
    public static boolean matchesName(String name, Type type) {
        if (type == null || TextUtils.isEmpty(name)) {
            return false;
        }
        if (type instanceof Class) {
            return TextUtils.equals(((Class<?>) type).getName(), name);
        } else {
            // instance of java.lang.reflect.ParameterizedTypeImpl
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return TextUtils.equals(type.getTypeName(), name);
            } else {
                return type.toString().endsWith(name);
            }
        }
    }
    
    /**
     * 获取AndroidManifest.xml中meta-data标签参数
     * @param context context
     * @param key key
     * @return meta-data标签参数
     */
    public static String getMetaDataString(Context context, String key) {
        // Returns the stored value when the key exists, which Bundle.getString gives as null if
        // that value is not a String. Returns the empty string when the key is absent or the
        // package lookup fails.
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        String result = "";
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
        }
        return result;
    }
}
