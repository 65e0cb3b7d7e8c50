/*
 * Holds the date formats and the common field writer shared by every converter in this package, so
 * uploaded and downloaded strings follow one set of patterns.
 */
package com.lorbebex.calorific.replication;

import com.lorbebex.calorific.TimeSlot;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class ReplicationUtils {

    /**
     * Each call returns a new SimpleDateFormat, so converters never share one; that class keeps
     * mutable state while parsing and formatting.
     */
    static final SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    static final SimpleDateFormat getTimeFormat() {
        // The Z suffix records the zone offset, for example +0100, so parsing restores the same
        // instant. The date-only pattern has no offset and uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
    }

    static void addCommonFieldsToJson(JSONObject json, Calendar timeInserted, Calendar dateConsumed, TimeSlot timeSlot)
                throws JSONException {
            String timeStr = getTimeFormat().format(timeInserted.getTime());
            String dateStr = getDateFormat().format(dateConsumed.getTime());

            json.put("timeInserted", timeStr);
            json.put("dateConsumed", dateStr);
            json.put("timeSlot", timeSlot.toString());
    }
}
