package com.Priritor.Nuclearday;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Priritor.Nuclearday";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.141.14";
  public static final int VERSION_CODE = 752;
}
