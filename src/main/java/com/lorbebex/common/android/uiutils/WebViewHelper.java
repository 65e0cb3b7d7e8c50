package com.lorbebex.common.android.uiutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorbebex.CardioTrainer.memoryleaks.MemoryLeakUtils;
import com.lorbebex.calorific.R;

/**
 * Provides common settings for WebViews. WebViewHelper encapsulates
 * settings that are shared by the WebViews of the app, such as enabling
 * JavaScript, syncing cookies and giving the WebView focus on touch.
 */
public class WebViewHelper implements View.OnTouchListener
{

	private WebView webView;

	/**
	 * Constructs a WebViewHelper for the WebView in the Activity with the
	 * resource id R.id.webview.
	 *
	 * @param activity the {@link Activity} containing the WebView
	 */
	public WebViewHelper(Activity activity)
	{
		this((WebView) activity.findViewById(R.id.webview));
	}

	/**
	 * Constructs a WebViewHelper for the given WebView.
	 * 
	 * @param webView
	 * 				the {@link WebView} to wrap
	 */
	public WebViewHelper(WebView webView)
	{
		this.webView = webView;
	}

	/**
	 * Initializes the WebView via {@link #initWebView(Bundle)} and loads a url into it.
	 * 
	 * @param url
	 *            The url to load.
	 */
	public void initWebView(Bundle savedInstanceState, String url)
	{
		initWebView(savedInstanceState);
		loadUrl(url);
	}
	
	/**
	 * State is restored before settings and listeners are applied. The chrome client set here only
	 * syncs cookies, and callers may replace it afterwards.
	 */
	public void initWebView(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);

		// Enable Javascript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Sync cookies whenever the loading progress changes.
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				CookieSyncManager.getInstance().sync();
			}
		});

		// Give the WebView focus, so that it can receive user keystrokes. 
		// Note: Without this, the user's keystrokes had no effects when e.g. filling an html form.
		webView.setOnTouchListener(this);
	}

	/**
	 * Loads a new web page into the WebView
	 *
	 * @param url The url of the page you want to show.
	 */
	public void loadUrl(String url)
	{
		webView.loadUrl(url);
	}

	/**
	 * Handles touch events by giving the touched view focus.
	 * 
	 * @param view
	 *            - the View on which the touch event took place
	 * @param event
	 *            - the motion event of the touch
	 * @return always returns false to pass the event along to the WebView.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				// Focus is requested on both down and up, and false is returned so the WebView
				// still handles the touch itself.
				if (!view.hasFocus()) view.requestFocus();
				break;
		}
		return false;
	}

	/**
	 * Use this method if you have overridden your Activity's onBackPressed
	 * function but still want the WebView to be able to navigate back.
	 * 
	 * @return true if the webview went back to a prev page
	 */
	public boolean onBackPressed()
	{
		boolean handled = false;
		// Goes back only while the WebView has focus, so Back pressed on another focused view
		// falls through to the caller.
		if (webView.isFocused() && webView.canGoBack())
		{
			webView.goBack();
			handled = true;
		}
		return handled;
	}

	public void onSaveInstanceState(Bundle outState)
	{
		webView.saveState(outState);
	}

	/**
	 * Clients are detached first so no callback reaches their owner while the view is being
	 * destroyed. Call this last; the wrapped WebView is not reused afterwards.
	 */
	public void onDestroy()
	{
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		MemoryLeakUtils.cleanupAndDestroyWebView(webView);
	}

	/**
	 * @return This wrapped {@link WebView}. 
	 */
	public WebView getWebView()
	{
		return webView;
	}
	
}
