/*
 * Puts a Service into and out of the foreground on both newer and older platform levels. The
 * constructor looks up startForeground and stopForeground by reflection. When a method is found,
 * calls go through it with the stored notificationId. Otherwise the code falls back to
 * Service.setForeground and posts or cancels the notification through NotificationManager. Both
 * paths use the same notificationId, so stopForeground removes the notification that
 * startForeground showed.
 */
package com.lorbebex.apicompatibility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import com.lorbebex.common.android.utils.DebugUtils;

import java.lang.reflect.Method;

/**
 * This class provides compatibility for method Service.startForeground(int, Notification) which is
 * available only in level 5 of Android. The same applies to Service.stopForeground(boolean).
 */
public class ServiceObjectPreEclairWrapper {

  /**
   * Stays null when the lookup fails, and null selects the fallback path in startForeground.
   */
  private Method startForegroundEclairMethod;
  private Method stopForegroundEclairMethod;
  private final Service service;
  private final int notificationId;

  public ServiceObjectPreEclairWrapper(Service service, int notificationId) {
    this.service = service;
    tryToObtainEclairMethods();
    this.notificationId = notificationId;
  }

  @SuppressWarnings("unchecked")
  private void tryToObtainEclairMethods() {
    try {
      startForegroundEclairMethod = Service.class.getMethod("startForeground",
          new Class[] { int.class, Notification.class });
    } catch (SecurityException ex) {
    } catch (NoSuchMethodException ex) {
    }
    try {
      stopForegroundEclairMethod =
          Service.class.getMethod("stopForeground", new Class[] { boolean.class });
    } catch (SecurityException ex) {
    } catch (NoSuchMethodException ex) {
    }
  }

  public void startForeground(Notification notification) {
    if (startForegroundEclairMethod != null) {
      try {
        // The id is autoboxed to Integer to match the reflected int parameter; any failure during
        // invocation is reported through DebugUtils.assertError and not rethrown.
        startForegroundEclairMethod.invoke(service, new Object[] { notificationId, notification });
      } catch (Exception ex) {
        DebugUtils.assertError();
      }
    } else {
      // Before Eclair, Service.setForeground puts the service in the foreground.
      service.setForeground(true);
      NotificationManager nm = getNotificationManager();
      nm.notify(notificationId, notification);
    }
  }

  public void stopForeground(boolean removeNotification) {
    if (stopForegroundEclairMethod != null) {
      try {
        stopForegroundEclairMethod.invoke(service, new Object[] { removeNotification });
      } catch (Exception ex) {
        DebugUtils.assertError();
      }
    } else {
      // With removeNotification false, the notification posted by the fallback in startForeground
      // stays visible and only the foreground flag is cleared.
      if (removeNotification) {
        NotificationManager nm = getNotificationManager();
        nm.cancel(notificationId);
      }
      // Just in case Service.setForeground was used.
      service.setForeground(false);
    }
  }

  private NotificationManager getNotificationManager() {
    return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
  }
}
