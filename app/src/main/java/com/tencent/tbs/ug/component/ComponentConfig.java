/*
 * Re-exposes selected generated build constants under one class; because each source is a
 * compile-time constant, these fields are constants too and get inlined into calling code.
 */
package com.tencent.tbs.ug.component;

public class ComponentConfig {
  /**
   * Taken from DEBUG, not the lowercase debug field.
   */
  public static final boolean debug = BuildConfig.DEBUG;
  public static final String flavor = BuildConfig.flavor;
  public static final String featureFlags = BuildConfig.featureFlags;
  public static final String mergeDexModeKey = BuildConfig.mergeDexModeKey;
  public static final String suffix = BuildConfig.applicationIdSuffix;
  public static final int versionCode = BuildConfig.VERSION_CODE;
  public static final String versionName = BuildConfig.versionName;
  public static final String randomMode = BuildConfig.randomMode;
  
}
