package com.lorbebex.common.sql;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers for converting between Calendars and SQL DATE / DATETIME strings,
 * plus some general day-based Calendar utilities.
 */
public class SqlDateUtils
{
    /**
     * These patterns match the text forms of SQLite DATETIME and DATE values. They are parsed and
     * formatted in the formatter's zone, which is the device default unless it is set.
     */
    final static String LOCAL_DATE_TIME_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";
    final static String LOCAL_DATE_FORMAT_STR = "yyyy-MM-dd";

    /**
     * This method will take in a date String and inspect it to see if it is a
     * DateTime or just a Date. Based on this the proper SimpleDateFormat will
     * be applied, the days will be added and the result will be returned in
     * the same format.
     * 
     * @param daysToAdd
     *            The number of days to add to the date
     * @param dateString
     *            The date String
     * @return the new date as a String in the format of the input
     */
    public static String addGivenDaysToDate(String dateString, int daysToAdd)
    {
        Calendar calendar = Calendar.getInstance();
        // The datetime pattern is tried first. parse(String) may stop before the end of the text,
        // so the date-only pattern would also accept a datetime string and drop its time.
        SimpleDateFormat sdf = new SimpleDateFormat(LOCAL_DATE_TIME_FORMAT_STR);
        Date date = convertFromString(dateString, sdf);
        if (date == null)
        {
            // not a dateTime, probably just a date
            sdf = new SimpleDateFormat(LOCAL_DATE_FORMAT_STR);
            date = convertFromString(dateString, sdf);
        }
        // If neither pattern parses, date is null and setTime throws a NullPointerException. The
        // input must be in one of the two formats.
        calendar.setTime(date);
        // Calendar arithmetic carries over month and year ends. Adding 1 to the last day of a
        // month gives the first day of the next month.
        calendar.add(Calendar.DATE, daysToAdd);
        // The output uses whichever pattern parsed, so a date-only input gives a date-only result.
        return sdf.format(calendar.getTime());
    }

    private static Date convertFromString(String dateString, SimpleDateFormat sdf)
    {
        Date date = null;
        try
        {
            // Only ParseException becomes null. A null string is not mapped to null here.
            date = sdf.parse(dateString);
        }
        catch (ParseException e)
        {
            date = null;
        }
        return date;
    }

    /**
     * This method takes a Calendar object and converts it to a SQL DATETIME
     * field.
     * 
     * @param Calendar
     *            to be converted to a String
     * @return Input Calendar as a SQL DATETIME string
     */
    public static String getSQLDateTimeString(Calendar calendarToFormat)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(LOCAL_DATE_TIME_FORMAT_STR);
        // The formatter takes the calendar's own zone, so the printed fields are the ones that
        // calendar holds, not device-local time.
        sdf.setTimeZone(calendarToFormat.getTimeZone());
        return sdf.format(calendarToFormat.getTime());
    }

    /**
     * This method takes a Calendar object and converts to a SQL DATE
     * field, no time included. 
     * 
     * @param Calendar
     *            to be converted to a String
     * @return Input Calendar as a SQL DATE string
     */
    public static String getSQLDateString(Calendar calendarToFormat)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(LOCAL_DATE_FORMAT_STR);
        sdf.setTimeZone(calendarToFormat.getTimeZone());
        return sdf.format(calendarToFormat.getTime());
    }

    /**
     * This method takes a Calendar object and converts it to a SQL DATETIME
     * field with only minute accuracy, second accuracy is ignored. The seconds
     * and milliseconds of the input Calendar are reset to 0.
     * 
     * @param Calendar
     *            to be converted to a String
     * @return Input Calendar as a SQL DATETIME string with minute accuracy
     */
    public static String getSQLDateTimeStringWithMinuteAccuracy(Calendar calendarToFormat)
    {
        // This changes the caller's calendar: its seconds and milliseconds are zeroed in place.
        calendarToFormat.set(Calendar.SECOND, 0);
        calendarToFormat.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sdf.setTimeZone(calendarToFormat.getTimeZone());
        return sdf.format(calendarToFormat.getTime());

    }

    /**
     * Returns the Calendar as a SQLite DATETIME field from a string in the form
     * yyyy-MM-dd HH:mm:ss
     * 
     * @param dateString
     *            The date-time String
     * @return date time as a calendar, or null if parsing failed
     */
    public static Calendar getCalendarFromLocalDateTimeString(String dateString)
    {
        // Parsing uses the device default zone, while the format methods use the calendar's zone.
        // A round trip matches only when the two zones agree.
        SimpleDateFormat sdf = new SimpleDateFormat(LOCAL_DATE_TIME_FORMAT_STR);

        Calendar c = null;
        try
        {
            c = Calendar.getInstance();
            c.setTime(sdf.parse(dateString));
        }
        catch (ParseException e)
        {
            System.out.println("SqlDateUtils: Parsing of SQLite DATETIME field failed!");
            c = null;
        }
        return c;
    }

    /**
     * Returns the Calendar as a SQLite DATE field from a string in the form
     * yyyy-MM-dd
     * 
     * @param dateString
     *            The date String
     * @return date as a calendar, or null if parsing failed
     */
    public static Calendar getCalendarFromLocalDateString(String dateString)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(LOCAL_DATE_FORMAT_STR);

        Calendar c = null;
        try
        {
            c = Calendar.getInstance();
            c.setTime(sdf.parse(dateString));
        }
        catch (ParseException e)
        {
            c = null;
        }
        return c;
    }

    /**
     * This method will try to parse the String as a Calendar using the local
     * Date and DateTime String formats. First will try the DateTime and if that
     * fails will try the Date. If both fail null will be returned.
     * 
     * @param localDateString
     * @return the parsed Calendar, or null
     */
    public static Calendar getLocalDateFromString(String localDateString)
    {
        Calendar c = null;
        // The order matters for the same reason as in addGivenDaysToDate. Trying the date-only
        // pattern first would drop the time from a datetime string.
        c = getCalendarFromLocalDateTimeString(localDateString); // String in
                                                                 // form of
                                                                 // YYYY-MM-DD
                                                                 // HH:mm:ss
        if (c == null) // not a DateTime, try Date only
            c = getCalendarFromLocalDateString(localDateString); // String in
                                                                 // form of
                                                                 // YYYY-MM-DD
        return c;
    }

    /**
     * Instantiate a Calendar object with the timestamp found in the input
     * string.
     * 
     * @param timestamp
     *            String in the format "YYYY-MM-DD HH:MM" (no seconds)
     * 
     * @return Calendar object, or null if parsing failed.
     */
    public static Calendar getCalendarFromSQLStringWithMinuteAccuracy(String timestamp)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Calendar c = null;
        try
        {
            c = Calendar.getInstance(); // should set TZ to current device's TZ
            c.setTime(sdf.parse(timestamp));
        }
        catch (ParseException e)
        {
            System.out.println("SqlDateUtils: Parsing of SQLite DATETIME field failed!");
            c = null;
        }
        return c;
    }

    /**
     * Returns a Calendar that is set to 12:00 am, 00:00:00.000 for the same day
     * as the Calendar. The input calendar is cloned so that it won't get
     * updated.
     * 
     * @param inputCalendar
     *            Calendar to find the beginning of the day for
     * @return Calendar representing the timestamp of the beginning of the
     *         inputCalendar's day.
     */
    public static Calendar getBeginningOfDay(Calendar inputCalendar)
    {
        // The clone keeps the argument unchanged. Only the fields below the day are cleared, and
        // the zone is kept.
        Calendar returnCalendar = (Calendar) inputCalendar.clone();
        returnCalendar.set(Calendar.HOUR_OF_DAY, 0);
        returnCalendar.set(Calendar.MINUTE, 0);
        returnCalendar.set(Calendar.SECOND, 0);
        returnCalendar.set(Calendar.MILLISECOND, 0);
        return returnCalendar;
    }

    /**
     * Returns a Calendar set at the current Calendar day and time at 8:00 am.
     * 
     * @param inputCalendar
     *            Calendar to find the 8 AM timestamp on the day of
     * @return Calendar representing the timestamp at 8:00 AM on the inputCalendar's day
     */
    public static Calendar get8AmOnDay(Calendar inputCalendar)
    {
        // getBeginningOfDay already returns a clone, so reassigning the parameter leaves the
        // caller's calendar untouched.
        inputCalendar = getBeginningOfDay(inputCalendar);
        inputCalendar.set(Calendar.HOUR_OF_DAY, 8);
        return inputCalendar;
    }

    /**
     * Returns a timestamp Calendar set at the end of the day: one millisecond
     * before midnight. The input calendar will be cloned, so it won't get
     * updated.
     * 
     * @param inputCalendar
     * @return Calendar representing the timestamp of the end of the day the
     *         inputCalendar is on.
     */
    public static Calendar getEndOfDay(Calendar inputCalendar)
    {
        Calendar returnCalendar = getBeginningOfDay(inputCalendar);
        // Adding one calendar day and then subtracting 1 ms gives 23:59:59.999. Adding a day
        // instead of 24 hours stays correct on days whose length changes with daylight saving.
        returnCalendar.add(Calendar.DAY_OF_YEAR, 1);
        returnCalendar.add(Calendar.MILLISECOND, -1);
        return returnCalendar;
    }

    /**
     * Check if two timestamps are on the same day, using the Year and
     * Day-of-Year fields. Hours, minutes, seconds, milliseconds are ignored.
     * TimeZones are also ignored, so the Calendars need to use the same TZ.
     * 
     * @param calendarToday
     * @param calendarState
     * @return true if both Calendars are on the same day, false otherwise.
     */
    public static boolean timestampsAreOnTheSameDay(Calendar calendarToday, Calendar calendarState)
    {

        // Each calendar's fields are read in its own zone, so calendars in different zones can
        // disagree about the day.
        int yearToday = calendarToday.get(Calendar.YEAR);
        int dayToday = calendarToday.get(Calendar.DAY_OF_YEAR);

        int yearState = calendarState.get(Calendar.YEAR);
        int dayState = calendarState.get(Calendar.DAY_OF_YEAR);

        if (yearToday == yearState && dayToday == dayState)
        {
            return true;
        }

        return false;
    }

    /**
     * Check if timestamp is on a later day than a given date.
     * 
     * @param timestamp
     * @param date
     * @return true if timestamp is after date.
     */
    public static boolean isTimestampAfterDate(Calendar timestamp, Calendar date)
    {
        int year1 = timestamp.get(Calendar.YEAR);
        int dayOfYear1 = timestamp.get(Calendar.DAY_OF_YEAR);
        int year2 = date.get(Calendar.YEAR);
        int dayOfYear2 = date.get(Calendar.DAY_OF_YEAR);

        boolean result = false;

        // Only the day is compared; the time of day is ignored. Two timestamps on the same day
        // return false.
        if (year1 > year2)
        {
            result = true;
        }
        else if (year1 == year2 && dayOfYear1 > dayOfYear2)
        {
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    /*
     * This will return a Calendar instance based on the input Date object
     */
    public static Calendar getCalendarFromDate(Date date)
    {
        // The instant is taken as is; the calendar uses the device default zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /*
     * This will return a Calendar instance based on the input timeInMillis
     */
    public static Calendar getCalendarFromTimeInMillis(long timeInMillis)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

}
