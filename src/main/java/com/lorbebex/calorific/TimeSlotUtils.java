/*
 * Maps the current hour to a meal time slot relative to the configured wake-up hour, and turns
 * slots into display strings through resource arrays indexed by TimeSlot ordinal.
 */
package com.lorbebex.calorific;

import android.content.Context;

import com.lorbebex.calorific.settings.CalorificSettings;

import java.util.Calendar;

public class TimeSlotUtils {

    //use the configured wakeup hour to determine the current time slot
    public static TimeSlot computeTimeSlotForCurrentTime( Context context ) {
        CalorificSettings calorificSettings = new CalorificSettings( context );
        int wakeUpHour = calorificSettings.getWakeupHour();
        Calendar now = Calendar.getInstance();
        int currentHour = now.get( Calendar.HOUR_OF_DAY );

        //allow wake up hour to be after current hour
        //e.g. for weird sleep schedules
        int hoursSinceWakeup = ( currentHour - wakeUpHour + 24 ) % 24;
        // Hours since wake-up map as 0-1 breakfast, 2-3 morning snack, 4-5 lunch, 6-8 afternoon
        // snack, 9-11 dinner and 12-23 evening snack.
        if ( hoursSinceWakeup < 2 ) {
            return TimeSlot.BREAKFAST;
        } else if ( hoursSinceWakeup < 4 ) {
            return TimeSlot.MORNING_SNACK;
        } else if ( hoursSinceWakeup < 6 ) {
            return TimeSlot.LUNCH;
        } else if ( hoursSinceWakeup < 9 ) {
            return TimeSlot.AFTERNOON_SNACK;
        } else if ( hoursSinceWakeup < 12 ) {
            return TimeSlot.DINNER;
        } else {
            return TimeSlot.EVENING_SNACK;
        }
    }

    /**
     * Entries must follow the declaration order of TimeSlot, since lookups index by ordinal.
     */
    static int[] longNameIds =
        new int[] {
            R.string.time_slot_breakfast,
            R.string.time_slot_morning_snack,
            R.string.time_slot_lunch,
            R.string.time_slot_afternoon_snack,
            R.string.time_slot_dinner,
            R.string.time_slot_evening_snack,
        };

    /**
     * All three snacks share one short label, so only the long names tell them apart.
     */
    static int[] shortNameIds =
        new int[] {
            R.string.time_slot_breakfast,
            R.string.time_slot_snack_short,
            R.string.time_slot_lunch,
            R.string.time_slot_snack_short,
            R.string.time_slot_dinner,
            R.string.time_slot_snack_short,
        };
    
    public static String getSlotLongName( TimeSlot timeSlot, Context context ) {
        int index = timeSlot.ordinal();
        return context.getString( longNameIds[ index ] );
    }

    public static String getSlotShortName( TimeSlot timeSlot, Context context ) {
        int index = timeSlot.ordinal();
        return context.getString( shortNameIds[ index ] );
    }

    public static int getSlotShortNameResId( TimeSlot timeSlot ) {
        return shortNameIds[ timeSlot.ordinal() ];
    }
}
