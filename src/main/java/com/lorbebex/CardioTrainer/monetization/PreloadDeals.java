/*
 * Two static flags, each read through its own static method, tell whether this build is preloaded
 * and whether it is the build named in isDaesangVersion.
 */
package com.lorbebex.CardioTrainer.monetization;

import android.content.Context;

import com.lorbebex.common.android.utils.Flag;

/**
 * Tells which preload deal, if any, this build was made for. Both flags are false in the standard
 * build.
 */
public class PreloadDeals {
  /**
   * Public and non-final, so another class may assign a different Flag; the methods read the field
   * again on every call.
   */
  public static Flag<Boolean> FLAG_IS_PRELOADED = Flag.setValue(false);
  public static Flag<Boolean> FLAG_IS_DAESANG_VERSION = Flag.setValue(false);

  public static boolean isAppPreloaded() {
    return FLAG_IS_PRELOADED.value();
  }

  /**
   * The context is not used: this is a build flag.
   */
  public static boolean isDaesangVersion(Context context) {
    return FLAG_IS_DAESANG_VERSION.value();
  }
}
