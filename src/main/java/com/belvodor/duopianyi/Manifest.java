/*
 * Holds, as a constant, the full name of the app's custom message permission.
 */
package com.belvodor.duopianyi;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.belvodor.duopianyi.permission.JPUSH_MESSAGE";
  }
}
