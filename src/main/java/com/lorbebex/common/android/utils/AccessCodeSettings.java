/*
 * Stores an access code in the application preferences next to a SHA-1 signature of the code plus
 * a fixed suffix, and later checks that the two still match. Both writers here go through
 * setSignedAccessCodeWithoutCommit, so the code and its signature are put into the same editor.
 * setSignedAccessCode commits that editor itself; the static variant leaves the commit to the
 * caller, so the pair can be part of a larger edit.
 */
package com.lorbebex.common.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbebex.common.utils.AeSimpleSha1;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Simple class to encapsulate access to the access code in the app's preferences store.
 * 
 */
public class AccessCodeSettings
{

    public final static String KEY_ACCESSCODE = "web_access_code";

    final static String KEY_ACCESSCODE_SIGNATURE = "access_code_signature";
    
    /**
     * Used only to reach the application preferences.
     */
    private Context appContext = null;
    
    public AccessCodeSettings(Context appContext)
    {
    	this.appContext = appContext;
    }

	public String getAccessCode()
	{
		SharedPreferences pref = getApplicationPreferences();
		// Null when no code has been stored.
		return pref.getString(KEY_ACCESSCODE, null);
	}

	/**
	 * Stores the access code together with its signature.
	 * 
	 */
	public void setSignedAccessCode(String value)
	{
		SharedPreferences pref = getApplicationPreferences();
		SharedPreferences.Editor ed = pref.edit();
		setSignedAccessCodeWithoutCommit(ed, value);
		ed.commit();
	}

	/**
	 * Does not commit: the caller must commit or apply the editor, or neither value is saved.
	 */
	public static void setSignedAccessCodeWithoutCommit(SharedPreferences.Editor ed, String value)
	{
		DebugUtils.debugLog("AccessCodeSettings", "set AccessCode");
		ed.putString(KEY_ACCESSCODE, value);
		// the signature is necessary to prevent someone from gluing access_code to access_code_signature manually
		ed.putString(KEY_ACCESSCODE_SIGNATURE, computeSignature(value));
	}

	/**
	 * Returns null when SHA-1 or the string encoding is unavailable, after printing the stack
	 * trace and raising a debug assertion.
	 */
	private static String computeSignature(String value)
	{
		try
		{
			// the signature is necessary to prevent someone from gluing access_code to access_code_signature manually
			return AeSimpleSha1.sha1(value + "SIGNATURE_SALT_PLACEHOLDER");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		DebugUtils.assertError();
		return null;
	}

	/**
	 * False when either the code or the signature is missing. Otherwise it recomputes the
	 * signature from the stored code and compares it with the stored signature, so a code changed
	 * without its matching signature fails.
	 */
	public boolean hasCorrectSignature()
	{
		final boolean ret;
		String accessCode = getAccessCode();
		String savedSignature = getSignature();
		if (accessCode != null && savedSignature != null)
		{
			String currentSignature = computeSignature(accessCode);
			ret = currentSignature.equals(savedSignature);
		} else
		{
			DebugUtils.debugLog("AccessCodeSettings", "hasCorrectSignature: accessCode or signature is null.");
			ret = false;
		}
		
		return ret;
	}


	private String getSignature()
	{
		SharedPreferences pref = getApplicationPreferences();
		return pref.getString(KEY_ACCESSCODE_SIGNATURE, null);
	}

	/**
	 * Protected so that subclasses can supply a different preferences store.
	 */
	protected SharedPreferences getApplicationPreferences()
	{
		return ApplicationPreferences.getApplicationPrefs(appContext);
	}
	
}
