package com.lorbebex.common.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 	This class handles market link urls and opens the matching application page in the android market.  If you are
 *  trying to use or extend this class, you assume that all the packages that may be opened by your general
 *  market link handler are owned by you.
 * */
public class MarketLinkHandler extends Activity {
    private static final String TAG = MarketLinkHandler.class.getSimpleName();

    /**
     * The links handled here carry the package name as host and the referrer as path:
     * 	{scheme}://{PACKAGE_NAME}/{REFERRER}
     */
    private static final String PATH_PREFIX = "/";

    /**
     * The launching intent must carry data. Its host is the package name and its path is the
     * referrer.
     */
    @Override
        protected void onCreate(Bundle icicle) {
            super.onCreate(icicle);

            Intent intent = getIntent();
            Uri intentData = intent.getData();
           	String packageName = intentData.getHost();
           	String referrer =intentData.getPath();
           	// Drops the leading slash, so a path of /abc gives the referrer abc.
           	if(referrer != null && referrer.startsWith(PATH_PREFIX)){
           		referrer = referrer.substring(PATH_PREFIX.length());
           	}

            DebugUtils.debugLog(TAG, "Received package name: " + packageName +
                    ", referrer: " + referrer);

            MarketUtils.openMarketPageForPackage(this, packageName, referrer);

            // Finishes at once, because this activity only forwards to the market and shows
            // nothing itself.
            finish();
        }
}
