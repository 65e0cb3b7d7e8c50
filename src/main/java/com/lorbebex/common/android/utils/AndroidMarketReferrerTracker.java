/*
 * Reports app installs to a tracking server as one URL-encoded feature string. The broadcast path
 * reports this package's own install, with the referrer extra if present. sendRefereeInfoToServer
 * reports another package's install, with this package as the referrer. Both paths pass the string
 * to uploadActionToServer, which builds the URL from the two Flag values and hands it to
 * TrackingUrlLoader.
 */
package com.lorbebex.common.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLEncoder;

public class AndroidMarketReferrerTracker extends BroadcastReceiver {
	/**
	 * Host that receives the referrer tracking requests.
	 */
    public static Flag<String> ANDROID_MARKET_REFERRER_UPLOAD_HOST = 
    		Flag.setValue("http://www.tracking.example");
    public static Flag<String> ANDROID_MARKET_REFERRER_TRACKING_RELATIVE_URL = 
    		Flag.setValue("/cardiotrainer/metrics/log_referrer.php?feature=%s");

    @Override
    public void onReceive(Context context, Intent intent) {
        sendReferrerInfoToServer(context, intent);
    }

    /**
     * Reports the installation of this package, including the referrer extra if present.
     */
    public static void sendReferrerInfoToServer(Context context, Intent intent) {
        // For example, package "a.b" with referrer "x" gives "installed_a.b ref= x"; with no
        // extras or no referrer, only "installed_a.b" is sent.
        String install_feature = "installed_" + context.getPackageName();
        Bundle extras = intent.getExtras();
        
    	if (extras != null) {
            String ref = extras.getString("referrer");
            if (ref != null) {
            	install_feature += " ref= " + ref;
            }
        }
        uploadActionToServer(context, install_feature);
    }

    /**
     * Reports the installation of the package in the intent data, with this package as the referrer.
     */
    public static void sendRefereeInfoToServer(Context context, Intent intent) {
   		// The installed package is the scheme-specific part of the intent data: data "package:c.d"
   		// received in "a.b" gives "installed_c.d ref= a.b".
   		String match_key = "installed_" + intent.getData().getSchemeSpecificPart() + " ref= " + context.getPackageName();
		uploadActionToServer(context, match_key);
   }

	private static void uploadActionToServer(Context context, String targetFeature) {
            // Encoding keeps the spaces and "=" from breaking the query string: "installed_a.b
            // ref= x" becomes "installed_a.b+ref%3D+x" before it fills the %s.
            targetFeature = URLEncoder.encode(targetFeature);
            String url = ANDROID_MARKET_REFERRER_UPLOAD_HOST.value()
            			+ String.format(ANDROID_MARKET_REFERRER_TRACKING_RELATIVE_URL.value(), targetFeature);
            
            new TrackingUrlLoader(context).loadTrackingUrl(url);
	}
}
