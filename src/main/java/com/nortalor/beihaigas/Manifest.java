/*
 * Holds the app's custom permission name as a constant for code references.
 */
package com.nortalor.beihaigas;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.nortalor.beihaigas.permission.JPUSH_MESSAGE";
  }
}
