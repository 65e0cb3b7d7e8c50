/*
 * WebView subclass whose only change is in onWindowFocusChanged: a NullPointerException from the
 * superclass call is logged and swallowed so the focus change does not crash, while any other
 * exception still propagates.
 */
package com.lorbebex.apicompatibility;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.lorbebex.common.android.utils.DebugUtils;

/**
 * Class extending {@link android.webkit.WebView} to catch NullPointerExceptions thrown when the
 * window focus changes.
 */
public class SafeWebView extends WebView {

  private static final String LOG_TAG = "SafeWebView";

  public SafeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SafeWebView(Context context) {
    super(context);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    try {
      super.onWindowFocusChanged(hasWindowFocus);
    } catch (NullPointerException ex) {
      DebugUtils.debugLogException(LOG_TAG, ex);
    }
  }
}
