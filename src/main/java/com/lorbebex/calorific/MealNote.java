/*
 * Holds one meal note: free text tied to a consumed date and time slot, with its insertion time
 * and replication uuid.
 */
package com.lorbebex.calorific;

import java.util.Calendar;
import java.util.UUID;

public class MealNote {

    public UUID uuid;
    public Calendar timeInserted;
    public Calendar dateConsumed;
    public TimeSlot timeSlot;
    public String note;

    public MealNote(Calendar timeInserted, Calendar dateConsumed, TimeSlot timeSlot, String note) {
        this.timeInserted = timeInserted;
        this.dateConsumed = dateConsumed;
        this.timeSlot = timeSlot;
        this.note = note;
    }

    public MealNote() {
        // Leaves every field null, including uuid, which neither constructor sets; callers fill
        // the fields afterwards, as getNoteByUUID does.
        this(null, null, null, null);
    }
}
