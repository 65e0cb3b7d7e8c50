/*
 * Hands out a fresh Calendar set to the current instant on each call, so callers may change it
 * without affecting one another.
 */
package com.lorbebex.CardioTrainer.utils;

import java.util.Calendar;

/**
 * The current time.
 */
public class SystemTime {

  /**
   * @return now, in the default time zone
   */
  public Calendar currentCalendar() {
    return Calendar.getInstance();
  }
}
