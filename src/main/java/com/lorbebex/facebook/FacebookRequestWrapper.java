/*
 * Gathers the current user and the friend list and reports both to one listener.
 * requestMeAndFriends can first read the on-device provider, and if that yields both values it
 * reports at once. Otherwise it either starts a me request and a friends request over the network
 * or reports with nulls. Network results are stored as they arrive, and completion is reported
 * once both fields are non-null.
 */
package com.lorbebex.facebook;

import android.content.Context;

import java.util.ArrayList;

public class FacebookRequestWrapper implements FacebookFriendRequester.FacebookFriendRequestListener,FacebookMeRequester.FacebookMeRequestListener{
	
	/** The android app context. */
	private final Context appContext;
	private final FacebookManager manager;
	private final FacebookRequestListener listener;
	
	private ArrayList<FacebookUser> receivedFriends;
	private FacebookUser receivedMyself;
	/**
	 * Keeps failure reported at most once per requestMeAndFriends call.
	 */
	private boolean sentFacebookUpdateFailureNotification = false;

	public FacebookRequestWrapper(Context appContext,FacebookManager manager,FacebookRequestListener listener){
		this.appContext = appContext;
		this.manager = manager;
		this.listener = listener;
	}
	
	/**
	 * The request listener for fetching myself and friends.
	 */
	public interface FacebookRequestListener{
		public void onFacebookRequestComplete(FacebookUser myself,
				ArrayList<FacebookUser> friends);

		public void onFacebookRequestFailed();
	}
		
    public void requestMeAndFriends(boolean readFacebookProvider,boolean requestFacebook){
		// Clearing state first keeps results from an earlier call out of this one.
		receivedMyself = null;
		receivedFriends = null;
		sentFacebookUpdateFailureNotification = false;
		if (readFacebookProvider) {
			FacebookProviderReader reader = new FacebookProviderReader(appContext);
			receivedMyself = reader.getMe();
			receivedFriends = reader.getFriends();
		}
		if (receivedFriends != null && receivedMyself != null) {
			listener.onFacebookRequestComplete(receivedMyself, receivedFriends);
		} else {
			if (requestFacebook) {
				// Both requests run even when the provider supplied one value, and they may finish
				// in either order.
				new FacebookMeRequester(manager, this).request();
				new FacebookFriendRequester(manager, this).request();
			} else {
				// Nulls here mean nothing was loaded, not a failure.
				listener.onFacebookRequestComplete(null, null);
			}
		}
    }

	@Override
	public void onFacebookMeRequestComplete(FacebookUser me) {	
		receivedMyself = me;
		maybeNotifyRequestComplete();
	}

	@Override
	public void onFacebookMeRequestFailed() {
		maybeNotifyRequestFailed();
	}
	
	@Override
	public void onFacebookFriendRequestComplete(ArrayList<FacebookUser> friends) {
		receivedFriends = friends;
		maybeNotifyRequestComplete();
	}

	@Override
	public void onFacebookFriendRequestFailed() {
		maybeNotifyRequestFailed();
	}
	
	private void maybeNotifyRequestComplete(){
		if(receivedFriends!=null && receivedMyself!=null){
			listener.onFacebookRequestComplete(receivedMyself, receivedFriends);
		}
	}
	
	private void maybeNotifyRequestFailed(){
		//if any request fails, notify, but do it once only
		synchronized(this){
			if(!sentFacebookUpdateFailureNotification){
				listener.onFacebookRequestFailed();
				sentFacebookUpdateFailureNotification = true;
			}
		}
	}
}
