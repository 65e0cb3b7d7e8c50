package com.lorbebex.facebook;

import android.os.Handler;
import android.util.Log;

import com.facebook.android.FacebookError;
import com.lorbebex.common.android.utils.DebugUtils;

/**
 * One-shot adapter that asks the manager for the current user and reports to the listener. It must
 * be constructed on a thread with a Looper, since the Handler binds to that thread.
 */
public class FacebookMeRequester extends BaseRequestListener {
	
	/** Handler of the creating thread, used to deliver results there. */
	private Handler mHandler = new Handler();
	private final FacebookManager manager;
	private final FacebookMeRequestListener listener;
	
	/**
	 * The request listener for info myself.
	 */
	public interface FacebookMeRequestListener{
		public void onFacebookMeRequestComplete(FacebookUser me);
		public void onFacebookMeRequestFailed();
	}
	
	/**
	 * The public constructor.
	 * 
	 * @param manager the facebook manager
	 * @param listener the listener notified of the request result
	 */
	public FacebookMeRequester(FacebookManager manager,FacebookMeRequestListener listener){
		this.manager = manager;
		this.listener = listener;
	}
	
    public void request(){
    	manager.requestMe(this);
    }

	@Override
	public void onComplete(final String json) {
		// Decoding runs on the handler thread; a null user from a parse failure is reported as
		// failure.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DebugUtils.debugVLog(Log.INFO, "Facebook","FacebookMeRequester:"+json);
				FacebookUser me = FacebookDecoderUtils.decodeMyself(json);
				if (me == null) {
					listener.onFacebookMeRequestFailed();
				} else {
					listener.onFacebookMeRequestComplete(me);
				}
			}
		});
	}

	@Override
	public void onFacebookError(FacebookError e) {
		// Also reached synchronously when the session is invalid; the failure is still posted, not
		// delivered inside request().
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFacebookMeRequestFailed();
			}
		});
	}
}
