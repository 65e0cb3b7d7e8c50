package com.lorbebex.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.android.Facebook;
import com.lorbebex.common.android.utils.DebugUtils;

/**
 * Helper to store and restore session in SharedPreferences .
 * 
 */
public class SessionStore {
	/**
	 * Keys in the private preferences file "facebook-session". Renaming any of them makes
	 * previously stored sessions unreadable.
	 */
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-session";

	/**
	 * Save the Facebook Session information to <code>SharedPreferences</code>.
	 * 
	 * @param session The Facebook Session.
	 * @param context The application context to open the preferences.
	 * @return <code>true</code> on success, <code>false</code> on failure.
	 */
	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		DebugUtils.debugVLog(Log.INFO, "facebook", "SessionStore:save:");
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/**
	 * Restore the Facebook Session information from
	 * <code>SharedPreferences</code>.
	 * 
	 * @param session
	 *            The Facebook Session.
	 * @param context
	 *            The application context to open the preferences.
	 * @return <code>true</code> on success, <code>false</code> on failure.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// With nothing saved, the token is restored as null; the return value is the SDK's
		// validity check on the result.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		DebugUtils.debugVLog(Log.INFO, "facebook", "SessionStore:restore:"+", isSessionValid: "+session.isSessionValid());
		return session.isSessionValid();
	}
	
	/**
	 * Clear facebook session.
	 * 
	 * @param context The application context to open the preferences.
	 */
	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		// Removes token and expiry together. The in-memory Facebook object is left unchanged.
		editor.clear();
		DebugUtils.debugVLog(Log.INFO, "facebook", "SessionStore:clear:");
		editor.commit();
	}
}
