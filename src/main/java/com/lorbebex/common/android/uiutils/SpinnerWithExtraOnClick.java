/*
 * Spinner subclass that runs an optional extra click listener before the normal click handling,
 * which opens the selection list; the listener is set through setExtraOnClickListener.
 */
package com.lorbebex.common.android.uiutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

/**
 * Spinner that also tells an extra listener when it is clicked, before it opens its selection.
 * AdapterView.setOnClickListener throws, hence this hook.
 */
public class SpinnerWithExtraOnClick extends Spinner
{
	private View.OnClickListener extraOnClickListener;

	public SpinnerWithExtraOnClick(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setExtraOnClickListener(View.OnClickListener listener)
	{
		this.extraOnClickListener = listener;
	}

	/**
	 * The extra listener runs before super.performClick, so it sees the click before the list
	 * opens; a null listener is skipped.
	 */
	@Override
	public boolean performClick()
	{
		if (extraOnClickListener != null)
			extraOnClickListener.onClick(this);
		return super.performClick();
	}
}
