/*
 * Shows one web page in a WebView whose layout comes from WebViewLayoutHelper, taking the URL from
 * the WEB_LINK intent extra or else from getDefaultWeblink(). onCreate builds the layout, then
 * initWebView installs CustomWebViewClient and a chrome client, and only after that loads the
 * link, so link interception and page events are in place before the first load.
 * CustomWebViewClient sends link decisions back to the activity's shouldOverrideUrlLoading and
 * forwards page start and finish to optional listeners. onDestroy detaches the client from the
 * activity, so later WebView callbacks find no activity. Subclasses change the layout, helper and
 * default link through the protected hooks.
 */
package com.lorbebex.common.android.uiutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbebex.calorific.R;

public class WebViewActivity extends Activity implements View.OnTouchListener
{
	/**
	 * Intent extra key for the URL to open; startWebViewActivity fills it and onCreate reads it.
	 */
	public static final String WEB_LINK = "com.lorbebex.extra.weblink";

	public static interface OnPageStartedListener
	{
		void onPageStarted(WebView view, String url, Bitmap favicon);
	}

	public static interface OnPageFinishedListener
	{
		void onPageFinished(WebView view, String url);
	}

	/**
	 * This WebViewClient shows a custom error message when loading a resource fails
	 * and forwards page events to the registered listeners.
	 */
	static class CustomWebViewClient extends WebViewClient
	{
		/**
		 * Set to null by releaseResources in onDestroy; onReceivedError and
		 * shouldOverrideUrlLoading check it first and do nothing once it is null.
		 */
		private WebViewActivity activity;
		private OnPageStartedListener onPageStartedListener;
		private OnPageFinishedListener onPageFinishedListener;


		public CustomWebViewClient(WebViewActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Replaces the failed page with the localized no-connection message, rendered as HTML.
			if(!isActivityDestroyed())
				view.loadData(activity.getString(R.string.webview_no_internet_connection_message), "text/html", "utf-8");
		}

		private boolean isActivityDestroyed()
		{
			return activity == null;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning false after destruction lets the WebView load the URL itself.
			return isActivityDestroyed() ? false : activity.shouldOverrideUrlLoading(view, url);
		}
		
		public void releaseResources()
		{
			activity = null;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			if(onPageFinishedListener != null) 
				onPageFinishedListener.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			if(onPageStartedListener != null)
				onPageStartedListener.onPageStarted(view, url, favicon);
		}
	}
	
	CustomWebViewClient customWebViewClient;

	private WebViewLayoutHelper layoutHelper;

	/**
	 * Only valid after onCreate, because customWebViewClient is created in initWebView and is null
	 * before that; the same holds for the finished listener.
	 */
	public void setOnPageStartedListener(OnPageStartedListener onPageStartedListener)
	{
		this.customWebViewClient.onPageStartedListener = onPageStartedListener;
	}

	public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener)
	{
		this.customWebViewClient.onPageFinishedListener = onPageFinishedListener;
	}
	
	/**
	 * Must return true if the webview should NOT follow that link,
	 */
	public boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		// A URL starting with the close-action scheme finishes the activity instead of loading.
		// Any URL containing the YouTube http address goes to an ACTION_VIEW intent so another app
		// opens it. Every other URL loads in place.
		if(url.startsWith("wslaction://CLOSEACTIVITY"))
		{
			finish();
			return true;
		}
		else if(url.contains("http://www.youtube.com")) // Open in native application.
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is called just after.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		layoutHelper = getLayoutHelper(this);
		setContentView(layoutHelper.getLayout());
		String link = getIntent().getStringExtra(WEB_LINK);
		
		// A link in the intent takes priority over the subclass default; if both are null, nothing
		// is loaded.
		if(link == null)
			link = getDefaultWeblink();

		initWebView(savedInstanceState);
		
		// The link loads only when the helper reports ERROR or NOT_STARTED, so any other state
		// skips the load.
		boolean shouldLoadUrl = layoutHelper == null || 
				layoutHelper.getState() == WebViewLayoutHelper.WebViewState.ERROR ||
				layoutHelper.getState() == WebViewLayoutHelper.WebViewState.NOT_STARTED;
		
		if(link != null && shouldLoadUrl)
			layoutHelper.getWebViewHelper().loadUrl(link);
	}

	protected WebViewLayoutHelper getLayoutHelper(Context context)
	{
		return new WebViewLayoutHelper(context, getLayout());
	}
	
	protected int getLayout()
	{
		return R.layout.webview_layout;
	}

	protected String getDefaultWeblink() 
	{ 
		return null; 
	}
	
	@Override
	public void onBackPressed()
	{
		// WebViewHelper.onBackPressed goes back only when the WebView is focused and has history;
		// otherwise the activity closes.
		if(!layoutHelper.getWebViewHelper().onBackPressed())
			finish();
	}

	private void initWebView(Bundle savedInstanceState)
	{
		layoutHelper.getWebViewHelper().initWebView(savedInstanceState);
		// The client is created here, which is why the listener setters need onCreate to have run.
		customWebViewClient = new CustomWebViewClient(this);
		layoutHelper.setWebViewClient(customWebViewClient);
		
		// Replaces the chrome client that WebViewHelper.initWebView set just before. It still
		// syncs cookies and also drives the title-bar progress and the title.
		layoutHelper.getWebViewHelper().getWebView().setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				// WebView progress runs from 0 to 100 and the window progress feature from 0 to
				// 10000, hence the factor of 100: for example, 42 becomes 4200.
				WebViewActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
				CookieSyncManager.getInstance().sync();
			}

			@Override
			public void onReceivedTitle(WebView webview, String title)
			{
				WebViewActivity.this.setTitle(title);
			}
		});
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return layoutHelper.getWebViewHelper().onTouch(v, event);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		layoutHelper.getWebViewHelper().onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		layoutHelper.onDestroy();
		// Drops the client's reference to this activity so that WebView callbacks arriving later
		// no longer reach it.
		customWebViewClient.releaseResources();
		customWebViewClient = null;
			
	}
	
	/**
	 * Always starts this class itself, not a subclass, with the link as the WEB_LINK extra.
	 */
	public static void startWebViewActivity(Context context, String link)
	{
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WEB_LINK, link);
		context.startActivity(intent);
	}

}
