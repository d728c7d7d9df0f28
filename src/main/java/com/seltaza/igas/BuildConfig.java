package com.seltaza.igas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortalor.beihaigas";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "BeiHaiGasEProduct";
  public static final int VERSION_CODE = 330;
  public static final String VERSION_NAME = "3.3.0";
  public static final String FLAVOR_company = "BeiHaiGas";
  public static final String FLAVOR_environment = "EProduct";
  public static final int ENV_TYPE = 2;
}
