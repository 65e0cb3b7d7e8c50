/*
 * Drives FoodSearchActivity and BuyScreenLauncher to start WebViewActivity, then builds each
 * started intent into a real activity to check the URL it loads and that JavaScript is on. It ends
 * by handing the buy page's WebViewClient two URLs: an ordinary one is left for the WebView to
 * load and the activity stays open, while the wslaction close link is consumed and finishes the
 * activity.
 */
package com.lorbebex.common.android.uiutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lorbebex.calorific.R;
import com.lorbebex.calorific.foodsearch.FoodSearchActivity;
import com.lorbebex.common.monetization.BuyScreenLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void suggestionAndBuyPagesLoadAndTheCloseLinkFinishes() {
        FoodSearchActivity.currentFilterTextString = null; // a static, so a search of an earlier test stays
        FoodSearchActivity search = Robolectric.buildActivity(FoodSearchActivity.class).setup().get();
        ListView list = search.getListView();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last position of the header-wrapped adapter is the row whose click is expected to
        // open the food-search corrections page.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        assertLoads(shadowOf(search).getNextStartedActivity(),
                "http://suggestions.example/calorific/food_search_corrections.php?app_version=1.0&app_package=com.lorbebex.calorific");

        BuyScreenLauncher.launchBuyScreen(search, "pro");
        WebViewActivity buy = assertLoads(shadowOf(search).getNextStartedActivity(),
                "http://www.buyscreens.example/cardiotrainer/buy_screens/buy_screen.php?feature=pro&version=1.0");

        WebView webView = (WebView) buy.findViewById(R.id.webview);
        // false means the client leaves the URL for the WebView itself, so the page changes in
        // place.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.buyscreens.example/next"));
        assertFalse(buy.isFinishing());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "wslaction://CLOSEACTIVITY"));
        assertTrue(buy.isFinishing());
    }

    /**
     * Checks that the intent targets WebViewActivity, builds that activity from it, and returns it
     * so the caller can reach its WebView. getLastLoadedUrl is Robolectric's record of the last
     * URL handed to loadUrl.
     */
    private static WebViewActivity assertLoads(Intent started, String url) {
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        return activity;
    }
}
