/*
 * Reads the current user and the friend list from the Facebook app's content providers on the
 * device. getMe takes the first row named active_session_info and parses the profile object in its
 * JSON value. getFriends turns every friends row into a FacebookUser. Both methods catch any
 * Exception or Error, close the cursor, and return null when nothing could be read.
 */
package com.lorbebex.facebook;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.lorbebex.common.android.utils.DebugUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read all facebook user information from Facebook Android Provider.
 * 
 */
public class FacebookProviderReader {

	private final Context appContext;
	
	public FacebookProviderReader(Context appContext){
		this.appContext = appContext;
	}
	
	/**
	 * Get facebook information of current user. 
	 * 
	 * @return facebook user entity if facebook user is available on device, otherwise <code>null</code>.
	 */
	public FacebookUser getMe(){
		final ContentResolver cr = appContext.getContentResolver();
		final Uri userValues = Uri.parse("content://com.facebook.katana.provider.UserValuesProvider/user_values");
		Cursor c = null;
		FacebookUser user = null;
		try{
			c = cr.query(userValues, null, "name = 'active_session_info'", null, "name ASC");
			user = getUserData(c);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}finally{
			if(c != null)
				c.close();
		}

		return user;
	}
	
	private FacebookUser getUserData(Cursor c){
		FacebookUser user = null;
		// A null or empty cursor gives null; only the first row is used.
		if(c!=null && c.moveToFirst()) {
			int nameCol = c.getColumnIndex("name");
			int valueCol = c.getColumnIndex("value");
			String[] columns = c.getColumnNames();
			DebugUtils.debugVLog(Log.DEBUG, "FriendRequester", "columnNames: "+printColumnNames(columns));
			try{
				String name = c.getString(nameCol);
				String value = c.getString(valueCol);
				DebugUtils.debugVLog(Log.DEBUG, "FriendRequester", "name: "+name+" "+value );
				// A malformed value is logged and yields null, the same as a missing row.
				user = decodeMe(value);	
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * Expects a value like {"profile":{"uid":5,"name":"A","pic_square":"p"}}; a missing uid or
	 * pic_square throws.
	 */
	private FacebookUser decodeMe(String json) throws JSONException{
    	JSONObject root = new JSONObject(json);
    	JSONObject me = root.getJSONObject("profile");
		long uid = me.getLong("uid");
		String name = getName(me);
		String pictureLink = me.getString("pic_square");
		FacebookUser user = new FacebookUser(uid,name,pictureLink);
		return user;
	}
	
	private String getName(JSONObject me) throws JSONException{
		String name;
		try{
			// For a profile with first_name A and last_name B but no name, the result is "A B".
			name = me.getString("name");
		}catch(JSONException e){
			// The 'name' attribute isn't available, so build the name
			// from first_name and last_name.
			name = me.getString("first_name") + " " + me.getString("last_name");
		}
		return name;
	}
	
	/**
	 * Get facebook friends of current user.
	 * 
	 * @return facebook friends if facebook user is available on device, otherwise <code>null</code>.
	 */
	public ArrayList<FacebookUser> getFriends(){
		final ContentResolver cr = appContext.getContentResolver();
		final Uri friends = Uri.parse("content://com.facebook.katana.provider.FriendsProvider/friends");
		Cursor c = null;
		ArrayList<FacebookUser> facebookFriends = null;
		try{
			c = cr.query(friends, null, null,null, "user_id ASC");
			facebookFriends = getFriendData(c);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}finally{
			if(c != null)
				c.close();
		}

		return facebookFriends;
	}
	
	private ArrayList<FacebookUser> getFriendData(Cursor c){
		ArrayList<FacebookUser> facebookFriends = new ArrayList<FacebookUser>();
		if(c!=null && c.moveToFirst()) {
			int uidCol = c.getColumnIndex("user_id");
			int linkCol = c.getColumnIndex("user_image_url");
			int nameCol = c.getColumnIndex("display_name");
			// Falls back to user_name when display_name is absent; if both are absent, the index
			// stays -1.
			if(nameCol == -1)
				nameCol = c.getColumnIndex("user_name");
			String[] columns = c.getColumnNames();
			DebugUtils.debugVLog(Log.DEBUG, "FriendRequester", "columnNames: "
					+ printColumnNames(columns));
			// Walks every row from the first; moveToNext past the last row ends the loop.
			while (!c.isAfterLast()) {				
				long uid = c.getLong(uidCol);
				String name = c.getString(nameCol);
				String pictureLink = c.getString(linkCol);
				FacebookUser friend = new FacebookUser(uid, name, pictureLink);
				facebookFriends.add(friend);
				DebugUtils.debugVLog(Log.DEBUG, "FriendRequester", "friend: "
						+ uid + ", " + name + ", " + pictureLink);
				c.moveToNext();
			}
		}else{
			// An empty cursor gives null, not an empty list, so callers treat no friends the same
			// as no provider.
			facebookFriends = null;
		}
		return facebookFriends;
	}
	
	private String printColumnNames(String[] columns) {
		StringBuilder colNames = new StringBuilder();
		colNames.append("[");
		// Each name is followed by ", ", so columns a and b print as "[a, b, ]".
		for (String columnName : columns)
			colNames.append(columnName).append(", ");
		colNames.append("]");
		return colNames.toString();
	}
}
