/*
 * Sends the Play Store INSTALL_REFERRER broadcast to the app and checks that exactly one tracking
 * GET reaches a local StandInServer, carrying the referrer and the access code read from the
 * exercise-info provider. The upload host flag is pointed at the server's /track path and restored
 * in finally. The access code comes from a provider registered under the CardioTrainer authority
 * and filled before the broadcast, so it is there when the receiver reads it.
 */
package com.lorbebex.common.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.lorbebex.CardioTrainer.contentprovider.ExerciseInfoProviderSchema;
import com.lorbebex.standin.ExerciseInfoStandInProvider;
import com.lorbebex.standin.StandInServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidMarketReferrerTrackerTest {

    @Test
    public void installReferrerBroadcastSendsTheTrackingHit() throws Exception {
        StandInServer server = StandInServer.start();
        Flag<String> host = AndroidMarketReferrerTracker.ANDROID_MARKET_REFERRER_UPLOAD_HOST;
        try {
            AndroidMarketReferrerTracker.ANDROID_MARKET_REFERRER_UPLOAD_HOST = Flag.setValue(server.getBaseUrl() + "/track");
            Robolectric.setupContentProvider(ExerciseInfoStandInProvider.class,
                    ExerciseInfoProviderSchema.CARDIOTRAINER_CONTENT_URI.getAuthority());
            Application app = RuntimeEnvironment.getApplication();
            ContentValues code = new ContentValues();
            code.put(ExerciseInfoProviderSchema.COLUMN_ACCESS_CODE, "given-code");
            app.getContentResolver().insert(ExerciseInfoProviderSchema.CARDIOTRAINER_CONTENT_URI, code);
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                    .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=web"));
            // Runs the queued main-looper work so the receiver actually handles the broadcast.
            shadowOf(Looper.getMainLooper()).idle();

            List<String> hits = server.getTrackingHits();
            // The hit is sent off the test thread, so this polls for up to about ten seconds: 100
            // tries, 100 ms apart.
            for (int i = 0; hits.isEmpty() && i < 100; i++) {
                Thread.sleep(100);
                hits = server.getTrackingHits();
            }
            // Decoded, the feature value reads "installed_com.lorbebex.calorific ref=
            // utm_source=web": the package name, then the referrer as received.
            assertEquals(List.of("/track/cardiotrainer/metrics/log_referrer.php"
                    + "?feature=installed_com.lorbebex.calorific+ref%3D+utm_source%3Dweb"
                    + "&invisibilePage=true&accessCode=given-code&version=1.0"), hits);
        } finally {
            Thread.sleep(300); // lets the loader read the reply before the stand-in stops
            AndroidMarketReferrerTracker.ANDROID_MARKET_REFERRER_UPLOAD_HOST = host;
            server.stop();
        }
    }
}
