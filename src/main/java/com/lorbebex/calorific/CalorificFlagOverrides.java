/*
 * Provides the startup hook for flag overrides; its body is empty.
 */
package com.lorbebex.calorific;

public class CalorificFlagOverrides {

  public static void loadFlagOverrides() {
  }
}
