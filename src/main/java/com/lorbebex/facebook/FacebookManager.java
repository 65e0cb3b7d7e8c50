/*
 * Wraps the Facebook SDK client and its async runner for login, publishing authorization, logout,
 * graph requests and wall posts. The constructor restores a saved token through SessionStore and
 * registers the manager on its own SessionEvents. Login dialog results then come back through
 * SessionEvents to onFacebookAuthSuccess, which saves the token, or to onFacebookAuthFailure.
 * Logout runs on the async runner, and its completion is posted back to the calling thread, where
 * onFacebookLogoutFinish clears the saved token. The request methods check the session first and
 * report an invalid one straight to the listener.
 */
package com.lorbebex.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.lorbebex.common.android.utils.DebugUtils;

/**
 * Manager the Android SDK for Facebook, including login, logout, etc.
 * 
 */
public class FacebookManager implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

    /**
     * Requested by authorizePublishing in place of the permissions passed to the constructor.
     */
    private static final String[] PUBLISH_PERMISSIONS = {"publish_stream","offline_access"};
    private final String[] permissions;
    private Facebook mFacebook;
    private AsyncFacebookRunner mAsyncRunner;
    private Activity activity;
    private SessionEvents sessionEvents;

	/**
	 * @param permissions
	 *                the permissions requested on login
	 * 	
	 */
	public FacebookManager(Activity activity,
			String applicationId, String[] permissions, int loadingMessageResId) {
		this.activity = activity;
		this.permissions = permissions;
		mFacebook = new Facebook(applicationId);
		mFacebook.setLoadingMessage(loadingMessageResId);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		
		// Restoring before any other call means login() does nothing when the saved token is still
		// valid.
		SessionStore.restore(mFacebook, activity);
		sessionEvents = new SessionEvents();
		// Registering itself is what makes a successful login save the token and a finished logout
		// clear it.
		sessionEvents.addAuthListener(this);
		sessionEvents.addLogoutListener(this);
	}

	public Context getAppContext(){
		return activity.getApplicationContext();
	}
	
	public boolean isSessionValid(){
		return mFacebook.isSessionValid();
	}
	
	public SessionEvents getSessionEvents(){
		return sessionEvents;
	}
	
    public void login(){
        // With a valid session no dialog opens and no auth callback fires.
        if(!mFacebook.isSessionValid()){
            clearCookies();
            mFacebook.authorize(activity, permissions, new LoginDialogListener(sessionEvents));
        }
    }

	/**
	 * Clears the cookies of the Facebook web session before authorizing.
	 */
	private void clearCookies() {
		Util.clearCookies(activity);
	}
	
	public void authorizePublishing(OnPublishingAuthorizedListener listener){
		// Unlike login(), this authorizes even when the session is already valid.
		clearCookies();
		// The listener is never cleared, so a later auth result from login() also reaches it.
		onPublishingAuthorizedListener = listener;
		mFacebook.authorize(activity, PUBLISH_PERMISSIONS, new LoginDialogListener(sessionEvents));
	}
	
	private OnPublishingAuthorizedListener onPublishingAuthorizedListener;
	
	public interface OnPublishingAuthorizedListener{
		public void onPublishingAuthorized();
		public void onAuthFailure();
	}

	/**
	 * @see com.lorbebex.facebook.SessionEvents.LogoutListener#onFacebookLogoutFinish()
	 */
	@Override
	public void onFacebookLogoutFinish() {
		// Removes the saved token and expiry, so the next constructor restore finds no session.
		SessionStore.clear(activity);
	}

	/**
	 * @see com.lorbebex.facebook.SessionEvents.LogoutListener#onFacebookLogoutBegin()
	 */
	@Override
	public void onFacebookLogoutBegin() {
		// Do nothing.
	}

	/**
	 * @see com.lorbebex.facebook.SessionEvents.AuthListener#onFacebookAuthSuccess()
	 */
	@Override
	public void onFacebookAuthSuccess() {
		// Persists the new token and expiry for the next constructor's restore.
		SessionStore.save(mFacebook, activity);
		if(onPublishingAuthorizedListener!=null){
			onPublishingAuthorizedListener.onPublishingAuthorized();
		}
	}

	/**
	 * @see com.lorbebex.facebook.SessionEvents.AuthListener#onFacebookAuthFailure(java.lang.String)
	 */
	@Override
	public void onFacebookAuthFailure(String error) {
		if(onPublishingAuthorizedListener!=null){
			onPublishingAuthorizedListener.onAuthFailure();
		}		
	}

    /*
     * The Callback for notifying the application when authorization succeeds or
     * fails.
     */
 
    private static final class LoginDialogListener implements Facebook.DialogListener {
    	/**
    	 * Dialog results go through SessionEvents, so every registered auth listener, this manager
    	 * included, sees them.
    	 */
    	private final SessionEvents sessionEvents;
    	
    	public LoginDialogListener(SessionEvents sessionEvents){
    		this.sessionEvents = sessionEvents;
    	}
    	
        public void onComplete(Bundle values) {
            sessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
        	sessionEvents.onLoginError(error.getMessage());
        }
        
        public void onError(DialogError error) {
        	sessionEvents.onLoginError(error.getMessage());
        }

        /**
         * A cancelled dialog sends no event, so a publishing listener gets neither callback.
         */
        public void onCancel() {
        }
    }
 
    public void logout() {
        if (mFacebook.isSessionValid()) {
            // Listeners hear about the logout before the async request is even started.
            sessionEvents.onLogoutBegin();
            mAsyncRunner.logout(activity, new LogoutRequestListener(sessionEvents));
        }
    }
    
    public void requestMe(BaseRequestListener listener){
        if(isSessionValid()){
            mAsyncRunner.request("me", listener);
        }
        else {
            DebugUtils.debugVLog(Log.INFO, "facebook", "FacebookManager:request:failed-session invalid");
            // On an invalid session the error is delivered synchronously on the caller's thread,
            // before this method returns.
            listener.onFacebookError(new FacebookError("Session invalid."));
        }
    }
    
    public void requestFriends(BaseRequestListener listener){
        if(isSessionValid()){
            mAsyncRunner.request("me/friends", listener);
        }
        else {
            DebugUtils.debugVLog(Log.INFO, "facebook", "FacebookManager:request:failed-session invalid");
            listener.onFacebookError(new FacebookError("Session invalid."));
        }
    }
    

    /**
     * The bundle itself must name the call, as streamPublish does by setting its method key.
     */
    public void request(Bundle params, BaseRequestListener listener){
        if(isSessionValid()){
            mAsyncRunner.request(params,listener);
        }
        else {
            DebugUtils.debugVLog(Log.INFO, "facebook", "FacebookManager:request:failed-session invalid");
            listener.onFacebookError(new FacebookError("Session invalid."));
        }
    }
    
    /**
     * Opens the publish dialog without checking the session first.
     */
    public void postToWallWithDialog(Bundle params,Facebook.DialogListener listener){
    	mFacebook.dialog(activity, "stream.publish", params, listener);
    }
     
    public void postToWall(String method, Bundle params, BaseRequestListener listener) {
		// There is no session check here, unlike the request methods; any error reaches only the
		// listener.
		mAsyncRunner.request(method, params, "POST", listener);
	}
    
    public void streamPublish(Bundle params,BaseRequestListener listener){    	
    	// Writes the method key into the caller's bundle, so that bundle is changed after the
    	// call.
    	params.putString("method", "stream.publish");
    	mAsyncRunner.request(params, listener);
    }
    
	public void authorizeCallback(int requestCode, int resultCode, Intent data){
        if(mFacebook != null){
        	mFacebook.authorizeCallback(requestCode, resultCode, data);
        }    	
	}
    
    private static final class LogoutRequestListener extends BaseRequestListener implements Runnable {
    	/**
    	 * Bound to the thread that calls logout(), which needs a looper for the post to run.
    	 */
    	private Handler mHandler = new Handler();
    	private final SessionEvents sessionEvents;
    	
    	public LogoutRequestListener(SessionEvents sessionEvents){
    		this.sessionEvents = sessionEvents;
    	}
    	
        /**
         * Called on the runner's background thread; posting this object moves onLogoutFinish onto
         * the logout caller's thread.
         */
        @Override
        public void onComplete(String response) {
            // callback should be run in the original thread, 
            // not the background thread

            mHandler.post(this);
        }

		@Override
		public void run() {
			// Reaches this manager's onFacebookLogoutFinish through SessionEvents, which clears
			// the stored session.
			sessionEvents.onLogoutFinish();
		}
    }
}
