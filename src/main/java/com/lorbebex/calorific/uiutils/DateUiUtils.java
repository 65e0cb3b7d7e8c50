/*
 * Formats calendar days for labels, naming today and yesterday in words and other days by pattern.
 * It also tests whether a Calendar falls on today or yesterday, measured against the device clock.
 */
package com.lorbebex.calorific.uiutils;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.lorbebex.calorific.R;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;

public class DateUiUtils {

    public static void updateDateLabel(TextView dateLabel, Calendar date) {
        if (isToday(date)) {
            dateLabel.setText(R.string.day_name_today);
        } else if (isYesterday(date)) {
            dateLabel.setText(R.string.day_name_yesterday);
        } else {
            // Other days show the abbreviated weekday, the month and the day of the month.
            dateLabel.setText(DateFormat.format("E, MMM d", date.getTime()).toString());
        }
    }

    public static void updateShortDateLabel(TextView dateLabel, Calendar date) {
        Context context = dateLabel.getContext();
        dateLabel.setText(getShortDateLabel(context, date));
    }

    public static CharSequence getShortDateLabel(Context context, Calendar date) {
        if (isToday(date)) {
            return context.getString(R.string.day_name_today);
        } else {
            // The short label has no yesterday case, so yesterday is shown as month and day.
            return DateFormat.format("MMM d", date.getTime()).toString();
        }
    }

    /**
     * True for the exact start of today, or for any time strictly after it and before the start of
     * tomorrow; the midnight that begins tomorrow does not count as today.
     */
    public static boolean isToday(Calendar date) {
        Calendar today = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return today.equals(date) || (today.before(date) && tomorrow.after(date));
    }

    public static boolean isYesterday(Calendar date) {
        Calendar today = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The same window shifted back one day: from the start of yesterday up to, but not
        // including, the start of today.
        return yesterday.equals(date) || (yesterday.before(date) && today.after(date));
    }
}
