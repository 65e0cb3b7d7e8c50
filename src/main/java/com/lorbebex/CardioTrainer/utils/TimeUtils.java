package com.lorbebex.CardioTrainer.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * General utilities class for various dates and time operations that make common date/time
 * manipulations easier.
 */
public class TimeUtils {
  /**
   * One minute in milliseconds such as for converting milliseconds to minutes or vice versa.
   */
  public static final long ONE_MINUTE_IN_MILLISECS = 60 * 1000;
  /**
   * One second in milliseconds such as for converting milliseconds to seconds or vice versa.
   */
  public static final long ONE_SECOND_IN_MILLISECS = 1000;
  /**
   * One hour in milliseconds.
   */
  public static final long ONE_HOUR_IN_MILLISECS = 60 * ONE_MINUTE_IN_MILLISECS;

  public static final long ONE_DAY_IN_MILLISECS = 24 * ONE_HOUR_IN_MILLISECS;

  public static final long ONE_WEEK_IN_MILLISECS = 7 * ONE_DAY_IN_MILLISECS;

  public static int getLocalGmtOffsetInMinutes(Date date) {
    return getGmtOffsetInMinutes(Calendar.getInstance(), date);
  }

  protected static int getGmtOffsetInMinutes(Calendar defaultCalendar, Date date) {
    TimeZone tz = defaultCalendar.getTimeZone();
    // The offset includes daylight time in force at that date. For example, UTC-5 gives -18000000
    // / 60000 = -300.
    int offsetInMinutes = tz.getOffset(date.getTime()) / (int) ONE_MINUTE_IN_MILLISECS;

    return offsetInMinutes;
  }

  /**
   * Takes the provided calendar, and transforms it into the next occurring week time. If the date
   * specified by the week time falls before today, then the next week is used. It only uses the
   * fields, day of week and hour of day. The rest of the fields are ignored.
   * 
   * @param weekTime
   * @return
   */
  public static Calendar getNextOccurringWeeklyTime(Calendar weekTime) {
    // Works on a clone, so the caller's calendar is left unchanged.
    Calendar nextOccurringTime = (Calendar) weekTime.clone();
    Calendar today = Calendar.getInstance();
    // Takes the date from today and keeps the time of day from weekTime, then moves to weekTime's
    // day of week within today's week.
    transferFields(today, nextOccurringTime, Calendar.YEAR, Calendar.MONTH,
        Calendar.DAY_OF_MONTH);
    nextOccurringTime.add(Calendar.DAY_OF_MONTH,
        weekTime.get(Calendar.DAY_OF_WEEK) - today.get(Calendar.DAY_OF_WEEK));
    // If nextOccurringTime now points before "today", let's use next week.
    if (nextOccurringTime.before(today)) {
      // Only checks whether the time is before the current moment, so a time later today stays in
      // this week.
      nextOccurringTime.add(Calendar.WEEK_OF_YEAR, 1);
    }

    return nextOccurringTime;
  }

  /**
   * Uses the provided calendar, and changes it to another calendar with the same year, month, day
   * as the provided calendar, but with a new hour, and 0 for minutes, seconds, and milliseconds.
   */
  public static void changeTimeToHour(Calendar cal, final int newHour) {
    cal.set(Calendar.HOUR_OF_DAY, newHour);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
  }

  /**
   * Takes a milisecond value, and converts it to the given hour on the same day.
   * 
   * @return The new millisecond value for the start of the given hour on the same day.
   */
  public static long getTimeAtHourOfDay(long timeInMiliSeconds, final int hour) {
    Calendar cal = getCalendarForTime(timeInMiliSeconds);
    changeTimeToHour(cal, hour);
    return cal.getTimeInMillis();
  }

  /**
   * Changes the provided calendar to twelve am on the first day of the week.
   * @param cal
   */
  public static void changeTimeToTwelveAmOnFirstDayOfTheWeek(Calendar cal) {
    int currentWeekYear = cal.get(Calendar.WEEK_OF_YEAR);
    // Setting WEEK_OF_YEAR to its own value makes the calendar resolve the DAY_OF_WEEK change
    // below within this week rather than by day of month.
    cal.set(Calendar.WEEK_OF_YEAR, currentWeekYear);

    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
    changeTimeToHour(cal, 0);
  }

  /**
   * Creates calendar object for the provided hour of day (up to 24) and day of week (up to 7)
   * starting from Sunday.
   *
   * @param hourOfDay
   * @param dayOfWeek
   * @return
   */
  public static Calendar getCalendarForHourAndDay(int hourOfDay, int dayOfWeek) {
    Calendar cal = Calendar.getInstance();
    // dayOfWeek uses Calendar values (1 is Sunday, 7 is Saturday). The result falls in the current
    // week.
    cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal;
  }

  public static final Calendar transferFields(Calendar copyFrom, Calendar toCopyTo,
      int... fields) {
    // Does nothing when any argument is null. The result is toCopyTo, which may be null.
    if (copyFrom != null && toCopyTo != null && fields != null) {
      for (int field : fields) {
        toCopyTo.set(field, copyFrom.get(field));
      }
    }
    return toCopyTo;
  }

  /**
   * @param date
   * @return Short string representation of the date/time, includes day/month/hour.
   */
  public static String getDateAndTimeString(long date) {
    return getDateAndTimeString(new Date(date));
  }

  /**
   * @param date
   * @return Returns short string of the date (4/1, 4/21, etc.)
   */
  public static String getShortDateString(long date) {
    return getShortDateString(new Date(date));
  }

  /**
   * @param date
   * @return Returns short string of the year (9, 10, etc.)
   */
  public static String getShortYearString(long date) {
    return getShortYearString(new Date(date));
  }

  /**
   * @param date
   * @return Returns short string of the date (4/1, 4/21, etc.)
   */
  public static String getShortDateString(Date date) {
    StringBuilder sb = new StringBuilder();
    // Date.getMonth is zero-based, so January prints as 1.
    sb.append(Integer.toString(date.getMonth() + 1));
    sb.append("/");
    sb.append(Integer.toString(date.getDate()));
    return sb.toString();
  }

  /**
   * @param date
   * @return Returns short string of the year (9, 10, etc.)
   */
  public static String getShortYearString(Date date) {
    // Date.getYear counts from 1900, so 2010 gives 110 % 100 = "10".
    return Integer.toString(date.getYear() % 100);
  }

  /**
   * @param date
   * @return Short string representation of the date/time, includes day/month/hour. Uses default
   *         locale.
   */
  public static String getDateAndTimeString(Date date) {
    return date.toLocaleString();
  }

  /**
   * Converts milliseconds to days
   * 
   * @param milliSeconds
   * @return returns number of days as a fractional value
   */
  public static float millisecsToDays(long milliSeconds) {
    // For example, 36 hours gives 1.5.
    return (float) milliSeconds / ((float) ONE_DAY_IN_MILLISECS);
  }

  /**
   * Determines the day of the week.
   * 
   * @param milliseconds
   * @return
   */
  public static int getDayOfWeek(long milliseconds) {
    Calendar cal = getCalendarForTime(milliseconds);
    return cal.get(Calendar.DAY_OF_WEEK);
  }

  /**
   * Makes a calendar object with the set time.
   * 
   * @param milliseconds
   * @return
   */
  public static Calendar getCalendarForTime(long milliseconds) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(milliseconds);
    return cal;
  }

  /**
   * Create a calendar object for the specified year, month, and day of month.
   * 
   * @param year The year
   * @param month The month
   * @param day The day of the month
   * 
   * @return Calendar object for the given time.
   */
  public static Calendar getCalendarForDate(int year, int month, int day) {
    Calendar cal = Calendar.getInstance();
    // month is zero-based. The hour, minute and second keep the current time of day.
    cal.set(year, month, day);

    return cal;
  }

  /**
   * Assuming that the provided dayOfWeek is part of a sequential looping number range (for instance
   * cycling from Saturday to back Sunday), this provides the previous day's day of the week. This
   * will work for the Calendar values for day, (1 equals Sunday).
   * 
   * @param dayOfWeek
   * @return
   */
  public static int getPreviousDayOfWeek(int dayOfWeek) {
    int previousDay = dayOfWeek - 1;
    return wrapDayOfWeekToProperDay(previousDay);
  }

  /**
   * Assuming that the provided dayOfWeek is part of a sequential looping number range (for instance
   * cycling from Saturday to back Sunday), this provides the next day's day of the week. This will
   * work for the Calendar values for day, (1 equals Sunday).
   * 
   * @param dayOfWeek
   * @return
   */
  public static int getNextDayOfWeek(int dayOfWeek) {
    int nextDay = dayOfWeek + 1;
    return wrapDayOfWeekToProperDay(nextDay);
  }

  /**
   * Maps 0 to 7 (Saturday) and 8 to 1 (Sunday), so values one step outside 1..7 wrap around. For
   * example, (0 + 6) % 7 + 1 = 7.
   */
  private static int wrapDayOfWeekToProperDay(int value) {
    int beginDayFromZero = Calendar.SUNDAY - 1;
    int endDayFromZero = Calendar.SATURDAY - 1;
    int numDays = endDayFromZero - beginDayFromZero + 1;
    // If zero is the Sunday, and movedTooFar equals -1, we will add 6 to
    // it

    int addOffset = numDays - 1;
    // By adding 6, we add 1 to take -1 to zero, and 5 (numDays - 1) to
    // take zero up to 6.
    int correctedDayFromZero = (value + addOffset) % numDays;
    return correctedDayFromZero + 1;
  }

  /**
   * Returns the offset, in milliseconds, of daylight savings time for two time values.
   * 
   * @param startTime The time in milliseconds to compute offset from.
   * @param endTime The time in milliseconds to compute offset to.
   * 
   * @return Daylight time offset for two time values.
   */
  public static long getDaylightSavingsOffset(long startTime, long endTime) {
    TimeZone timeZone = new SystemTime().currentCalendar().getTimeZone();

    // Uses the default time zone. A start in standard time at UTC-5 and an end in daylight time at
    // UTC-4 give +3600000.
    return timeZone.getOffset(endTime) - timeZone.getOffset(startTime);
  }

  /**
   * Returns elapsed time without daylight savings time.
   * 
   * @param startTime
   * @param endTime
   * 
   * @return
   */
  public static long getElapsedTimeWithoutDaylightSavings(long startTime, long endTime) {
    // Gives wall-clock elapsed time. For example, 23 real hours across a spring-forward change
    // come out as 24 hours.
    return endTime - startTime + getDaylightSavingsOffset(startTime, endTime);
  }

  public static int getMonthAsIntFromMilliseconds(long timeMilliseconds) {
    Calendar subject = getCalendarForTime(timeMilliseconds);
    return subject.get(Calendar.MONTH);
  }

  public static String getMonthString(int subjectMonth) {
    // "MMMMM" gives the full month name in the default locale. subjectMonth is zero-based.
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMMM");
    Calendar calendar = Calendar.getInstance();
    // Avoid rolling over into the next month when today's day doesn't exist in subjectMonth.
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.MONTH, subjectMonth);
    String monthName = dateFormat.format(calendar.getTime());

    return monthName;
  }

  /**
   * Create short time string like "10:30 AM".
   * 
   * @param time
   * @return
   */
  public static String getShortTimeString(Date time) {
    return DateFormat.getTimeInstance(DateFormat.SHORT).format(time);
  }

  public static int getDateDifferenceInDays(long fromDate, long toDate) {
    // fromDate is expected to be the later time. When toDate is later, the result is 0.
    if (toDate > fromDate)
      return 0;

    long differenceinMilliseconds = fromDate - toDate;
    float difference = millisecsToDays(differenceinMilliseconds);
    // Truncates partial days, so 36 hours gives 1.
    return (int) difference;
  }

  public static long getTimeInSeconds(long milliseconds) {
    return milliseconds / ONE_SECOND_IN_MILLISECS;
  }

  public static long getTimeInSeconds(Calendar calendar) {
    return getTimeInSeconds(calendar.getTimeInMillis());
  }

  public static Date getDateTimeFromSeconds(long seconds) {
    Calendar calendar = Calendar.getInstance();
    // Multiplies as a long, so large second values do not overflow int.
    calendar.setTimeInMillis(seconds * ONE_SECOND_IN_MILLISECS);
    return calendar.getTime();
  }

  public static long getCurrentTimeInSeconds() {
    return getTimeInSeconds(System.currentTimeMillis());
  }

  /**
   * Checks time of day of calendar and determines if it represents zero-hour (hour, minute, second
   * and millisecond are all zero).
   *
   * @param calendar
   * @return
   */
  public static boolean isBeginningOfDay(Calendar calendar) {
    // True only when the time is exactly midnight, down to the millisecond.
    return (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
        && calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0);
  }
}
