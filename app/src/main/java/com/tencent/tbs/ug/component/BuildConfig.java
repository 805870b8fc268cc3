package com.tencent.tbs.ug.component;

public final class BuildConfig {
  /** Whether the build type is debug or not. */
  public static final boolean DEBUG = false;
  /** Library package name. */
  public static final String LIBRARY_PACKAGE_NAME = "com.tencent.tbs.ug.component";
  /**
   * @deprecated This points to the current package, which is not necessarily the correct package
   * name for the library. Use {@link #LIBRARY_PACKAGE_NAME}.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.tencent.tbs.ug.component";
  /** The build type. */
  public static final String BUILD_TYPE = "release";
  /** The product flavor. */
  public static final String FLAVOR = "";
  /** The version code. */
  public static final int VERSION_CODE = 6000020;
  /** The version name. */
  public static final String VERSION_NAME = "6000020";
  public static final String applicationIdSuffix = "";
  public static final String  randomMode = "random";
  public static final boolean debug = false;
  public static final String flavor = "static-public";
  public static final String featureFlags = "111111100111";
  public static final String versionName = "6000020";
  public static final String mergeDexModeKey = "mergeDexMode";
}
