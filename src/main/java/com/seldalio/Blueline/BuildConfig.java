package com.seldalio.Blueline;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.seldalio.Blueline";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "relProduction";
  public static final int VERSION_CODE = 71;
  public static final String VERSION_NAME = "30.5.1";
  // Fields from build type: release
  public static final boolean USE_STRIPE_PAYMENTS_SDK = false;
}
