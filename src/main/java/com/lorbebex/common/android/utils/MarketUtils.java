/*
 * Starts an ACTION_VIEW intent on a market details url for a package, optionally carrying a
 * referrer parameter.
 */
package com.lorbebex.common.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an application's page in the market app.
 */
public class MarketUtils {

    public static void openMarketPageForPackage(Context context, String packageName) {
        openMarketPageForPackage(context, packageName, null);
    }

    /**
     * @param referrer passed on to the market as the install referrer, may be null
     */
    public static void openMarketPageForPackage(Context context, String packageName, String referrer) {
        String url = "market://details?id=" + packageName;
        if (referrer != null) {
            // The referrer is encoded so that its own '&' and '=' stay inside this one parameter;
            // for example a=1&b=2 becomes a%3D1%26b%3D2.
            url += "&referrer=" + Uri.encode(referrer);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
