/*
 * A static helper that returns a new LinearLayout placing its children side by side.
 */
package com.lorbebex.common.android.uiutils;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Builds layouts in code. Layout params are left to the caller.
 */
public class LayoutHelper
{
	public static LinearLayout createHorizontalLayout(Context context)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}
}
