package com.lorbebex.calorific.uiutils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws one icon per food entry into the strip registered for the entry's time slot. Long-pressing
 * an icon asks, through a yes/no dialog, whether that entry should be deleted.
 */
public class MealStripController implements OnLongClickListener, DialogInterface.OnClickListener {

	private Map<TimeSlot, LinearLayout> mealStrips = new HashMap<TimeSlot, LinearLayout>();
	private Map<TimeSlot, View> altViews = new HashMap<TimeSlot, View>();
	private Context context;
	private OnItemDeleteRequestedListener onItemDeleteRequestedListener;
	private long itemBeingDeletedId;

	/**
	 * Indexed by foodType.ordinal() * 4 + amount.ordinal(), so the rows must follow the food type
	 * order and each row must hold four amounts. For example, type ordinal 2 with amount ordinal 1
	 * gives index 9. Slot 12 holds 0 rather than a drawable.
	 */
	static final int[] smallFoodIcons = new int[] {
		R.drawable.portion_green_tiny,
		R.drawable.portion_green_small,
		R.drawable.portion_green_medium, 
		R.drawable.portion_green_large, 
		
		R.drawable.portion_yellow_tiny,
		R.drawable.portion_yellow_small,
		R.drawable.portion_yellow_medium, 
		R.drawable.portion_yellow_large, 
		
		R.drawable.portion_red_tiny,
		R.drawable.portion_red_small,
		R.drawable.portion_red_medium, 
		R.drawable.portion_red_large, 
		
		0,
		R.drawable.portion_water_small,
		R.drawable.portion_water_medium, 
		R.drawable.portion_water_large
	};
	
	public MealStripController(Context context) {
		this.context = context;
	}
	
	/**
	 * Strips are emptied and alt views shown before the loop, so a slot with no entries ends up
	 * showing its alt view. Entries whose slot has no registered strip are skipped.
	 */
	public void refresh(FoodDay foodDay) {
		List<FoodEntry> entries = foodDay.getFoodEntries();
		
		for (LinearLayout mealStrip : mealStrips.values()) {
			mealStrip.removeAllViews();
		}
		
		for (View view : altViews.values()) {
			view.setVisibility(View.VISIBLE);
		}
		
		for (FoodEntry entry : entries) {
			LinearLayout mealStrip = mealStrips.get(entry.timeSlot);
			if (mealStrip == null) {
				continue; // only show to supported time slots
			}
			
			ImageView icon = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			icon.setLayoutParams(lp);
			icon.setImageResource(smallFoodIcons[entry.foodType.ordinal() * 4 + entry.amount.ordinal()]);
			icon.setOnLongClickListener(this);
			// onLongClick casts this tag back to Long, so it must stay a Long.
			icon.setTag(new Long(entry.rowId));
			mealStrip.addView(icon);
			
			// Hide the alternative view if we have at least 1 item
			View altView = altViews.get(entry.timeSlot);
			if (altView != null) {
				altView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Registers a view as the meal strip for a given time slot.
	 * @param timeSlot The time slot which the meal strip refers to
	 * @param mealStrip The layout which the food item icons will be inserted into
	 */
	public void addMealStrip(TimeSlot timeSlot, LinearLayout mealStrip) {
		mealStrips.put(timeSlot, mealStrip);
		// Drops any alt view from an earlier registration so refresh no longer toggles it.
		altViews.remove(timeSlot);
	}
	
	/**
	 * Registers a view as the meal strip for a given time slot.
	 * @param timeSlot The time slot which the meal strip refers to
	 * @param mealStrip The layout which the food item icons will be inserted into
	 * @param altView The view to be hidden and shown if we have 0 or >= 1 items for the given
	 * time slot
	 */
	public void addMealStrip(TimeSlot timeSlot, LinearLayout mealStrip, View altView) {
		mealStrips.put(timeSlot, mealStrip);
		altViews.put(timeSlot, altView);
	}
	
	/**
	 * Returns the count of items in the meal strip associated with the given time slot.
	 * @return the number of items in the view associated with the time slot. 
	 */
	public int getChildCountForMealStrip(TimeSlot timeSlot) {
		// Throws NullPointerException if no strip was registered for timeSlot.
		LinearLayout mealStrip = mealStrips.get(timeSlot);
		return mealStrip.getChildCount(); 
	}
	
	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		
		if (onItemDeleteRequestedListener != null) {
			// The dialog callback gets no view, so the id is kept in a field. Only one deletion
			// can be pending, and a second long click overwrites it.
			itemBeingDeletedId = ((Long)v.getTag()).longValue();
			
			SimpleDialog dialog = SimpleDialog.getDialogWithTextIds(
					context, 
					R.string.log_meal_delete_item_dialog_title, 
					R.string.log_meal_delete_item_dialog_text);
			
			dialog.setButtonTextWithId(android.R.string.yes);
			dialog.setNegativeButton(android.R.string.no);
			dialog.setOnClickListener(this);
			dialog.show();
			
			// Returning true consumes the long click. With no listener, false lets the event pass
			// on.
			result = true;
		}
		
		return result;
	}
	
	public void setOnItemDeletedListener(OnItemDeleteRequestedListener listener) {
		onItemDeleteRequestedListener = listener;
	}
	
	public interface OnItemDeleteRequestedListener {
		public void onItemDeleteRequested(long id);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Passes on the id captured by the last onLongClick.
			onItemDeleteRequestedListener.onItemDeleteRequested(itemBeingDeletedId);
		}
		
		dialog.dismiss();
	}
}
