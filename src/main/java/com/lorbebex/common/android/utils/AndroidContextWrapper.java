package com.lorbebex.common.android.utils;

import android.content.Context;

/**
 * An AndroidContextWrapper wraps a {@link Context}, providing access to its
 * string resources while acting as a {@link ContextWrapper}. 
 * 
 */
public class AndroidContextWrapper implements ContextWrapper
{

	/**
	 * Forwards string lookups unchanged, so code outside Android classes can use the
	 * ContextWrapper interface.
	 */
	private final Context context;

	public AndroidContextWrapper(Context context)
	{
		this.context = context;
	}

	@Override
	public String getString(int id)
	{
		return context.getString(id);
	}

	@Override
	public String getString(int id, Object... formatArgs)
	{
		return context.getString(id, formatArgs);
	}
	
	
	
}
