/*
 * Carries a date, a time slot and a FoodDay between activities through Intent extras, and restores
 * the date and slot from saved instance state after recreation. ActivityStarter builds an Intent
 * through chained with* calls and then launches it. The static getters on the receiving side read
 * the same keys back and fall back to a caller-supplied default when nothing is stored. Dates
 * travel as epoch milliseconds and time slots as enum ordinals, so sender and receiver must agree
 * on those encodings.
 */
package com.lorbebex.calorific;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorbebex.ipc.ActiveObjectUtils;

import java.util.Calendar;
import java.util.Date;

public class ActivityDataUtils {

	public static final String INTENT_EXTRA_CURRENT_DATE = "EXTRA_CURRENT_DATE";
	public static final String INTENT_EXTRA_TIME_SLOT = "EXTRA_TIME_SLOT";
	public static final String INTENT_EXTRA_FOOD_DAY = "EXTRA_FOOD_DAY";
	public static final String INTENT_EXTRA_GO_TO_TODAY = "EXTRA_GO_TO_TODAY";

	public static final String KEY_SAVED_INSTANCE_STATE_DATE = "STATE_CURRENT_DATE";
	public static final String KEY_SAVED_INSTANCE_STATE_TIME_SLOT = "STATE_CURRENT_TIMESLOT";
	
	/**
	 * A non-null saved-state bundle takes precedence over the intent. An intent date of -1 millis
	 * means absent. Otherwise a new Calendar is built in the default time zone, so a value written
	 * by withCurrentDate(c) gives back the same instant as c.
	 */
	public static Calendar getDate(Calendar defaultDate, Intent intent, Bundle savedInstanceState){
		Calendar date = defaultDate;
		
		if (savedInstanceState != null) {
			date = (Calendar) savedInstanceState.getSerializable(KEY_SAVED_INSTANCE_STATE_DATE);
		} else if (intent != null && intent.getExtras() != null) {
			long currentDateInMillis = intent.getExtras().getLong(INTENT_EXTRA_CURRENT_DATE, -1);
			
			if (currentDateInMillis != -1){
				date = Calendar.getInstance();
				date.setTime(new Date(currentDateInMillis));
			}
		}
		
		return date;
	}
	
	public static TimeSlot getTimeSlot(TimeSlot defaultTimeSlot, Intent intent, Bundle savedInstanceState){
		TimeSlot timeSlot = defaultTimeSlot;
		
		if (savedInstanceState != null) {
			timeSlot = (TimeSlot) savedInstanceState.getSerializable(KEY_SAVED_INSTANCE_STATE_TIME_SLOT);
		} else if (intent != null && intent.getExtras() != null) {
			int timeSlotEnumOrdinal = intent.getExtras().getInt(INTENT_EXTRA_TIME_SLOT, -1);
			
			if (timeSlotEnumOrdinal != -1){
				// The ordinal written by withTimeSlot is mapped back through TimeSlot.values().
				// Reordering the enum therefore changes which slot is restored, and an
				// out-of-range ordinal throws.
				timeSlot = TimeSlot.values()[timeSlotEnumOrdinal];
			}
		}
		
		return timeSlot;
	}
	
	public static FoodDay getFoodDay(Intent intent){
		FoodDay day = null;
		
		// Returns null unless ActiveObjectUtils reports the extra as valid.
		if (!ActiveObjectUtils.isActiveObjectExtraInvalid(intent, INTENT_EXTRA_FOOD_DAY)){
			day = (FoodDay) ActiveObjectUtils.getActiveObjectExtra(intent, INTENT_EXTRA_FOOD_DAY);
		}
		
		return day;
	}
	
	public static ActivityStarter getActivityStarter(Context context, Class<? extends Activity> activityClass){
		return new ActivityStarter(context, activityClass);
	}
	
	public static ActivityStarter getActivityStarter(Context context, Intent intent){
		return new ActivityStarter(context, intent);
	}
	
	public static class ActivityStarter{
		private Context context;
		private Intent intent;
		
		public ActivityStarter(Context context, Class<? extends Activity> activityClass){
			this.context = context;
			intent = new Intent(context, activityClass);
		}
		
		/**
		 * The given intent is stored rather than copied, so the with* calls add extras to the
		 * caller's own Intent.
		 */
		public ActivityStarter(Context context, Intent intent){
			this.context = context;
			this.intent = intent;
		}
		
		public ActivityStarter withCurrentDate(Calendar date){
			this.intent.putExtra(INTENT_EXTRA_CURRENT_DATE, date.getTimeInMillis());
			return this;
		}
		
		public ActivityStarter withTimeSlot(TimeSlot slot){
			this.intent.putExtra(INTENT_EXTRA_TIME_SLOT, slot.ordinal());
			return this;
		}
		
		public ActivityStarter withFoodDay(FoodDay day){
			ActiveObjectUtils.putActiveObjectExtra(intent, INTENT_EXTRA_FOOD_DAY, day);
			return this;
		}
		
		public void startActivity(){
			context.startActivity(intent);
		}
		
		/**
		 * The context must be an Activity, or the cast throws ClassCastException.
		 */
		public void startActivityForResult(int requestCode){
			((Activity)context).startActivityForResult(intent, requestCode);
		}
	}
	
}
