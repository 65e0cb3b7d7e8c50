package com.lorbebex.common.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.AndroidHttpClient;

import com.lorbebex.CardioTrainer.contentprovider.ExerciseInfoProviderSchema;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * This class will load the provided URL's quietly in the background. It will
 * never show anything to the user.
 *
 */
public class TrackingUrlLoader
{
    private static final String LOG_TAG = "TrackingWebViewController";

    /**
     * The application context is kept instead of the caller's context, so a pending background
     * request does not hold an Activity.
     */
    private final Context appContext;

    public TrackingUrlLoader(Context context)
    {
        appContext = context.getApplicationContext();
    }

    /**
     * Requests the provided URL in a background thread using an HTTP client in
     * order to track users using that URL.
     *
     * @param trackingUrl
     *            URL to hit
     */
    public void loadTrackingUrl(String trackingUrl)
    {
        // A null URL is ignored: nothing is logged or requested.
        if (trackingUrl != null)
        {
            // Parameters are built on the calling thread, so the access-code query runs here and
            // not on the worker thread.
            final String trackingUrlWithParams = getTrackingUrl(trackingUrl).toString();

            DebugUtils.debugLog(LOG_TAG, "Requesting URL: " + trackingUrlWithParams);
            // The package name is sent as the HTTP User-Agent.
            final String userAgent = appContext.getPackageName();
            // Each call starts its own thread. The response is discarded, and every failure is
            // only logged.
            new Thread()
            {
                @Override
                public void run()
                {
                    AndroidHttpClient htmlGetter = null;
                    try
                    {
                        htmlGetter = AndroidHttpClient.newInstance(userAgent);
                        htmlGetter.execute(new HttpGet(trackingUrlWithParams));
                    }
                    catch (ClientProtocolException pe)
                    {
                        DebugUtils.debugLogException(LOG_TAG, pe);
                    }
                    catch (IOException ioe)
                    {
                        DebugUtils.debugLogException(LOG_TAG, ioe);

                    }
                    catch (Exception e)
                    {
                        DebugUtils.debugLogException(LOG_TAG, e);
                    }
                    finally
                    {
                        // If newInstance throws, htmlGetter is still null, so there is nothing to
                        // close.
                        if (htmlGetter != null)
                        {
                            htmlGetter.close();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Gets a tracking URL with all the required parameters added on.
     *
     * @param url
     *            URL to use as base
     * @return HttpRequest with the tracking parameters (access code and
     *         version) added
     */
    private HttpRequest getTrackingUrl(String url)
    {
        HttpRequest trackingUrl = new HttpRequest(url);
        trackingUrl.addParam("invisibilePage", true);
        trackingUrl.addParam("accessCode", getAccessCode(appContext));
        trackingUrl.addParam("version", TrackingUrlLoader.getVersionName(appContext));
        return trackingUrl;
    }

    /**
     * Returns null when the package info cannot be found.
     */
    public static String getVersionName(Context context)
    {
        String version = null;
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            ;
        }
        return version;
    }

    public static String getAccessCode(Context context)
    {

        // Returns null when the provider gives no cursor or no rows.
        return getAccessCodeUsingContentUri(context, ExerciseInfoProviderSchema.getNoomOrCardioTrainerContentUri(context));
    }

    /**
     * @param context
     *            Context
     * @param contentUri
     *            Content URI to use to get the access code
     * @return the access code, or null if none was found
     */
    public static String getAccessCodeUsingContentUri(Context context, Uri contentUri)

    {
        String accessCode = null;

        ContentResolver cr = context.getContentResolver();
        // Only the first row is read. A null cursor or an empty result leaves the access code
        // null.
        Cursor c = cr.query(contentUri, new String[]
                { "accessCode" }, null, null, null);

        if (c != null)
        {
            if (c.moveToNext())
            {
                accessCode = ExerciseInfoProviderSchema.getAccessCode(c);
            }
            c.close();
        }

        return accessCode;
    }
}
