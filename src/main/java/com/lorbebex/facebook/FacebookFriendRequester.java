package com.lorbebex.facebook;

import android.os.Handler;

import com.facebook.android.FacebookError;

import java.util.ArrayList;

/**
 * One-shot adapter that asks the manager for the friend list and reports to the listener. It must
 * be constructed on a thread with a Looper, since the Handler binds to that thread.
 */
public class FacebookFriendRequester extends BaseRequestListener {
	
	/** Handler of the creating thread, used to deliver results there. */
	private Handler mHandler = new Handler();
	private final FacebookManager manager;
	private final FacebookFriendRequestListener listener;
	
	/**
	 * The request listener for friends fetching.
	 */
	public interface FacebookFriendRequestListener{
		public void onFacebookFriendRequestComplete(ArrayList<FacebookUser> friends);
		public void onFacebookFriendRequestFailed();
	}
	
	/**
	 * The public constructor.
	 * 
	 * @param manager the facebook manager
	 * @param listener the listener notified of the request result
	 */
	public FacebookFriendRequester(FacebookManager manager,FacebookFriendRequestListener listener){
		this.manager = manager;
		this.listener = listener;
	}
	
    public void request(){
    	manager.requestFriends(this);
    }
    
	@Override
	public void onComplete(final String json) {
		// Decoding runs on the handler thread too. A null list from a parse failure counts as
		// failure, but an empty list counts as success.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<FacebookUser> friends = FacebookDecoderUtils.decodeFriends(json);
				if (friends == null) {
					listener.onFacebookFriendRequestFailed();
				} else {
					listener.onFacebookFriendRequestComplete(friends);
				}
			}
		});
	}
	
	@Override
	public void onFacebookError(FacebookError e) {
		// Also reached synchronously when the session is invalid; the failure is still posted, so
		// it is never delivered inside request().
		mHandler.post(new Runnable() {
			@Override
			public void run() {				
				listener.onFacebookFriendRequestFailed();
			}
		});
	}
}
