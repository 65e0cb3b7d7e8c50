/*
 * Moves a view from a start offset into its place over a fixed duration, easing in and out.
 */
package com.lorbebex.common.android.uiutils;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view sideways into its place.
 */
public class SlidingAnimation
{
	private final long durationMillis;

	public SlidingAnimation(long durationMillis)
	{
		this.durationMillis = durationMillis;
	}

	/**
	 * @param panePositionStart the start offset in widths of the view itself: 1 starts one width to
	 *            the right, -1 one width to the left.
	 */
	public void startSliding(View view, long panePositionStart)
	{
		// Only x moves, from panePositionStart times the view's width to 0; y stays at 0 in
		// absolute pixels. With a 400 ms duration, a start of -1 slides the view in from the left
		// over 400 ms.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, panePositionStart,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		animation.setDuration(durationMillis);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		view.startAnimation(animation);
	}
}
