package com.nortalor.beihaigas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortalor.beihaigas";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "forProduct";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "2.0.0";
  public static final int ENV_TYPE = 2;
}
