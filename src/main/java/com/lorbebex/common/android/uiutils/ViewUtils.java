/*
 * Stateless static helpers for views: setting text from a string resource, switching between
 * VISIBLE and GONE, underlining a string and detaching a view from its parent.
 */
package com.lorbebex.common.android.uiutils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small static helpers for views.
 */
public class ViewUtils
{
	/**
	 * The view under textViewId must be a TextView; an id that is not found gives null and then a
	 * NullPointerException on setText.
	 */
	public static void setText(Activity activity, int textViewId, int stringResId)
	{
		((TextView) activity.findViewById(textViewId)).setText(stringResId);
	}

	/**
	 * Shows the view, or makes it GONE, and calls setVisibility only when that changes anything.
	 */
	public static void setVisibilityIfChanged(View view, boolean visible)
	{
		int visibility = visible ? View.VISIBLE : View.GONE;
		if (view.getVisibility() != visibility)
			view.setVisibility(visibility);
	}

	public static CharSequence underlineText(String text)
	{
		SpannableString underlined = new SpannableString(text);
		// The span covers the whole string, and EXCLUSIVE_EXCLUSIVE keeps text later inserted at
		// either end from being underlined.
		underlined.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return underlined;
	}

	/**
	 * Does nothing when the view has no parent ViewGroup.
	 */
	public static void disconnectViewFromParent(View view)
	{
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
	}
}
