/*
 * Posts and cancels a single notification under one fixed id. It goes through NotificationManager,
 * or, once setAsOngoingForegroundServiceEvent has run, it becomes a service's foreground
 * notification flagged as ongoing. The showNotification overloads all end in the six-argument
 * form, which builds the notification and routes it by whether a service wrapper is set.
 * cancelNotification routes the same way. So the wrapper should be set before showing, so that the
 * ongoing flag, the route and the later cancel agree. releaseResources clears the context that
 * intent creation and the manager path rely on.
 */
package com.lorbebex.common.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.lorbebex.apicompatibility.ServiceObjectPreEclairWrapper;

public class NotificationHelper {
	Context appContext;
	int notificationId;
	
	private ServiceObjectPreEclairWrapper serviceForEvent;
		
	public NotificationHelper(Context context, int notificationId) {
		this.appContext = context;
		this.notificationId = notificationId;
	}

	public void releaseResources() {
		appContext = null;
	}

	public void setAsOngoingForegroundServiceEvent(Service serviceForEvent) {
		// Replaces any earlier wrapper. The same notificationId is bound in, so both routes use
		// one id.
		this.serviceForEvent =  new ServiceObjectPreEclairWrapper(
				serviceForEvent, notificationId);
	}
	
	public void showNotification(String title, String text, Intent intent, int iconResource) {
		// The ticker defaults to the body text, and -1 is passed on as the event count.
		showNotification(title, text, text, intent, iconResource, -1);
	}
	
	public void showNotification(String title, String text, Intent intent, int iconResource, int eventCount) {
		showNotification(title, text, text, intent, iconResource, eventCount);
	}
	
	public void showNotification(String title, String text, String ticker, Intent intent, int iconResource) {
		showNotification(title, text, ticker, intent, iconResource, -1);
	}
	
	public void showNotification(String title, String text, String ticker, Intent intent, int iconResource, int eventCount) {
		Notification notification = createNotification(title, text, ticker, intent, iconResource);
		// Set on every call, including the -1 from the shorter overloads.
		notification.number = eventCount;
		if (serviceForEvent != null) {
			// if we have a serviceForEvent opened, then we want to do things foreground style
			serviceForEvent.startForeground(notification); 
		} else {
			getNotificationManager().notify(notificationId, notification);
		}
	}

	private Notification createNotification(String title, String text,
			String ticker, Intent intentToDraw, int icon) {
		Notification notification;
		long when = System.currentTimeMillis();
		
		notification = new Notification(icon, ticker, when);
		// if we have a serviceForEvent opened, then the notification is an ongoing event
		if (serviceForEvent != null) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
		// the newest intent and its extras are the ones delivered on tap.
		PendingIntent launchIntent = PendingIntent.getActivity(appContext, 0, intentToDraw, PendingIntent.FLAG_CANCEL_CURRENT);
		
		notification.setLatestEventInfo(appContext,title, text, launchIntent);
		
		return notification;
	}

	public void cancelNotification() {
		if (serviceForEvent != null) {
			// true also removes the notification that startForeground posted.
			serviceForEvent.stopForeground(true);
		} else {
			getNotificationManager().cancel(notificationId);
		}
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
