package com.lorbebex.facebook;

import java.util.LinkedList;

/**
 * Dispatches Facebook login and logout events to the registered listeners.
 * 
 */
public class SessionEvents {

	/**
	 * Listeners are called in registration order, and a listener added twice is called twice.
	 * Adding or removing a listener from inside a callback makes the loop throw
	 * ConcurrentModificationException.
	 */
	private LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public SessionEvents() {
	}

	public void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	/**
	 * Removes only the first matching registration.
	 */
	public void removeAuthListener(AuthListener listener) {
		mAuthListeners.remove(listener);
	}

	public void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public void removeLogoutListener(LogoutListener listener) {
		mLogoutListeners.remove(listener);
	}

	/*
	 * Callback to inform listeners of a success login event.
	 */
	public void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onFacebookAuthSuccess();
		}
	}

	/*
	 * Callback to inform listeners of failed login attempt.
	 */
	public void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onFacebookAuthFailure(error);
		}
	}

	/*
	 * Callback to inform listeners the logout request has begun.
	 */
	public void onLogoutBegin() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onFacebookLogoutBegin();
		}
	}

	/*
	 * Callback to inform listeners the logout has ended.
	 */
	public void onLogoutFinish() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onFacebookLogoutFinish();
		}
	}

	/* Internal LoginListener for authentication */
	public interface AuthListener {
		/* The user successfully logged in. */
		public void onFacebookAuthSuccess();

		/* Failed to login */
		public void onFacebookAuthFailure(String error);
	};

	/* Internal LogoutListener to receive notifications that the user has completed the process of logging out. */
	public interface LogoutListener {
		/* Called when the session begin the logout process. */
		public void onFacebookLogoutBegin();

		/* Called when the session has logged out */
		public void onFacebookLogoutFinish();
	};
}
