package com.lorbebex.facebook;

import android.util.Log;

import com.lorbebex.common.android.utils.DebugUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A utils for reading facebook json string.
 * All in-process JSONException will be swallowed, as they are considered a unrecoverable error.
 * 
 */
public class FacebookDecoderUtils {

	/**
	 * Decode facebook json string response for myself.
	 * 
	 * @param json json string.
	 * @return a facebook user entity if successful, <code>null</code> otherwise
	 */
	public static FacebookUser decodeMyself(String json){
		// Logs the whole raw response before parsing.
		DebugUtils.debugVLog(Log.INFO, "Facebook", "decode: "+json);
		FacebookUser myself = null;
		try {
			final JSONObject root = new JSONObject(json);
			myself = decodeFacebookUser(root);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return myself;
	}
	
	/**
	 * Decode facebook json string response for friends.
	 * 
	 * @param json json string.
	 * @return list of friends if successful, <code>null</code> otherwise
	 */
	public static ArrayList<FacebookUser> decodeFriends(String json){
		DebugUtils.debugVLog(Log.INFO, "Facebook", "decode: "+json);
		ArrayList<FacebookUser> result = null;
		try {
			result = new ArrayList<FacebookUser>();
			final JSONObject root = new JSONObject(json);
			// Friends are read from the top-level "data" array; a missing key throws and the whole
			// call returns null.
			final JSONArray array = root.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject user = array.getJSONObject(i);
				FacebookUser friend = decodeFacebookUser(user);
				result.add(friend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Partial results are dropped: a failure on any entry returns null, never a shortened
			// list.
			result = null;
		}
		
		return result;
	}
	
	private static FacebookUser decodeFacebookUser(JSONObject user) throws JSONException{
		final long uid = user.getLong("id");
		final String name = user.getString("name");
		final String pictureUri = "http://graph.facebook.com/"+String.valueOf(uid)+"/picture";
		return new FacebookUser(uid, name, pictureUri);
	}
}
