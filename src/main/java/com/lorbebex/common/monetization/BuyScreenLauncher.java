/*
 * Builds the address of a buy-screen web page and opens it in a WebViewActivity. The address is
 * the host flag plus a fixed page path, with query parameters for the feature, the stored access
 * code and the app's version name. Optional nolog and nodisplay parameters are added only when
 * their arguments are true.
 */
package com.lorbebex.common.monetization;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorbebex.common.android.uiutils.WebViewActivity;
import com.lorbebex.common.android.utils.AccessCodeSettings;
import com.lorbebex.common.android.utils.Flag;
import com.lorbebex.common.android.utils.HttpRequest;

public class BuyScreenLauncher
{
    private static final String BUY_SCREEN_WEB_PAGE = "/cardiotrainer/buy_screens/buy_screen.php";

    /**
     * Read through value() each time a URL is built; this class does not cache it.
     */
    public static Flag<String> BUYSCREENS_SERVER_HOST = Flag.setValue("http://www.buyscreens.example");

    public static void launchBuyScreen(Activity context, String feature)
    {
        WebViewActivity.startWebViewActivity(context, getBuyScreenUrl(context, feature));
    }

    public static String getBuyScreenUrl(Context context, String feature)
    {
        // Passing false for both flags gives the plain URL with no nolog or nodisplay parameter.
        return getBuyScreenUrl(context, feature, false, false);
    }

    public static String getBuyScreenUrl(Context context, String feature, boolean noLog, boolean noDisplay)
    {
        String buyScreenHost = BUYSCREENS_SERVER_HOST.value();
        
        String weburl = buyScreenHost + BUY_SCREEN_WEB_PAGE;

        HttpRequest request = new HttpRequest(weburl);
        request.addParam("feature", feature);
        request.addParam("accesscode", new AccessCodeSettings(context).getAccessCode());
        try
        {
            // If the package info lookup fails, the version parameter is left off, but the URL is
            // still built and returned.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            request.addParam("version",  pInfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            ;
        }
        // The two flags are sent only when true; a false value adds nothing to the query.
        if (noLog)
        {
            request.addParam("nolog", noLog);
        }
        if (noDisplay)
        {
            request.addParam("nodisplay", noDisplay);
        }
        return request.toString();
    }
}
