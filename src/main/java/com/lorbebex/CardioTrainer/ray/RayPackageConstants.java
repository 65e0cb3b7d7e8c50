package com.lorbebex.CardioTrainer.ray;

/**
 * Contains package name for both normal and trial packages.
 */
public class RayPackageConstants {
  /**
   * Two separate package names, so the normal and trial builds are told apart by package.
   */
  public static String PACKAGE_NAME = "com.lorbebex.CardioTrainer.ray_feature";
  public static String TRIAL_PACKAGE_NAME = "com.lorbebex.CardioTrainer.ray_trial_feature";

}
