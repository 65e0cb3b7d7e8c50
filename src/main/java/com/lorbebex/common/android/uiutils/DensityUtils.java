/*
 * Static fields hold the display's density, its size in pixels and a density bucket, all set by
 * initialize; before that call the density is 1, the bucket is MDPI and the sizes are 0.
 */
package com.lorbebex.common.android.uiutils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's density and size, read once when the application starts.
 */
public class DensityUtils {

    public static enum GeneralizedDensity {
        LDPI, MDPI, HDPI, XHDPI
    }

    public static GeneralizedDensity GENERALIZED_DENSITY = GeneralizedDensity.MDPI;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    private static float density = 1;

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
        // Each bucket takes every dpi up to its standard value; for example, 213 dpi is above 160
        // and at most 240, so it becomes HDPI.
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW) {
            GENERALIZED_DENSITY = GeneralizedDensity.LDPI;
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            GENERALIZED_DENSITY = GeneralizedDensity.MDPI;
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            GENERALIZED_DENSITY = GeneralizedDensity.HDPI;
        } else {
            GENERALIZED_DENSITY = GeneralizedDensity.XHDPI;
        }
    }

    public static int dipXToPx(int dip) {
        // Both axes use the same density; at density 1.5, 10 dip becomes 15 px.
        return Math.round(dipToPx(dip));
    }

    public static int dipYToPx(int dip) {
        return Math.round(dipToPx(dip));
    }

    public static float dipToPx(float dip) {
        return dip * density;
    }
}
