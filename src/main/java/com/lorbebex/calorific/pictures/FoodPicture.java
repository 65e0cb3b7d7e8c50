/*
 * Plain data for one food picture: insert time, day eaten, meal slot and image URI. Neither
 * constructor sets uuid, and the empty one leaves every field null.
 */
package com.lorbebex.calorific.pictures;

import com.lorbebex.calorific.TimeSlot;

import java.util.Calendar;
import java.util.UUID;

public class FoodPicture {

    public UUID uuid;
    public Calendar timeInserted;
    public Calendar dateConsumed;
    public TimeSlot timeSlot;
    public String uri;

    public FoodPicture(Calendar timeInserted, Calendar dateConsumed, TimeSlot timeSlot, String uri) {

        this.timeInserted = timeInserted;
        this.dateConsumed = dateConsumed;
        this.timeSlot = timeSlot;
        this.uri = uri;
    }

    public FoodPicture() {
    }
}
