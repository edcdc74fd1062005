package com.selrelor.mvp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.selrelor.mvp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10601;
  public static final String VERSION_NAME = "1.6.1";
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.selrelor.mvp";
}
