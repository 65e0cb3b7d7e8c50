/*
 * Inflates a layout around a WebView, wraps that WebView in a WebViewHelper, and records page-load
 * progress in a state field. The client installed by setWebViewClient updates that field before
 * passing each callback on. Callers read getState to tell whether the page is loading, shown or
 * failed. They call onDestroy to pass destruction on to the WebViewHelper.
 */
package com.lorbebex.common.android.uiutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbebex.calorific.R;

/**
 * Inflates a layout holding a WebView with the id R.id.webview and tracks the load state of that
 * WebView.
 */
public class WebViewLayoutHelper
{
	public static enum WebViewState
	{
		NOT_STARTED, LOADING, FINISHED, ERROR
	}

	private final View layout;
	private final WebViewHelper webViewHelper;
	/**
	 * Changes only in the callbacks of the client from setWebViewClient, so without that call it
	 * stays NOT_STARTED.
	 */
	private WebViewState state = WebViewState.NOT_STARTED;

	public WebViewLayoutHelper(Context context, int layoutResId)
	{
		// With a null root, the layout params of the layout's root view are not applied until it
		// is attached somewhere.
		layout = LayoutInflater.from(context).inflate(layoutResId, null);
		webViewHelper = new WebViewHelper((WebView) layout.findViewById(R.id.webview));
	}

	public View getLayout()
	{
		return layout;
	}

	public WebViewHelper getWebViewHelper()
	{
		return webViewHelper;
	}

	/**
	 * A WebView that holds a page from restored state counts as FINISHED before any callback.
	 */
	public WebViewState getState()
	{
		if (state == WebViewState.NOT_STARTED && webViewHelper.getWebView().getUrl() != null)
			return WebViewState.FINISHED;
		return state;
	}

	/**
	 * Installs a client that tracks the load state and forwards the callbacks to the given client.
	 */
	public void setWebViewClient(final WebViewClient client)
	{
		webViewHelper.getWebView().setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				state = WebViewState.LOADING;
				client.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// An error earlier in the same load keeps ERROR even though onPageFinished can
				// still arrive after onReceivedError; only the next onPageStarted resets it to
				// LOADING.
				if (state != WebViewState.ERROR)
					state = WebViewState.FINISHED;
				client.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				state = WebViewState.ERROR;
				client.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Only these four callbacks reach the given client; every other callback gets
			// WebViewClient's default behaviour.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return client.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	public void onDestroy()
	{
		webViewHelper.onDestroy();
	}
}
