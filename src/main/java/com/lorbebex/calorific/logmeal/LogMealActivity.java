/*
 * Hosts the meal-logging screen for one date and time slot, and builds and connects the
 * controllers that do the actual work. onCreate takes the date, slot and FoodDay from the intent.
 * Missing values fall back to the start of today, the slot for the current time, and a database
 * lookup. setupControllers then creates the controllers in a fixed order. The activity routes
 * clicks, the back key and activity results to those controllers. Other controllers read its
 * package-private controller fields; for example, FoodCategoryButtonController reads
 * loggingController and moreDetailsController.
 */
package com.lorbebex.calorific.logmeal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.HelpDialog;
import com.lorbebex.calorific.MealNotesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.TimeSlotUtils;
import com.lorbebex.calorific.TopBarController;
import com.lorbebex.calorific.metrics.FlowMetricsEventGenerator;
import com.lorbebex.calorific.replication.CalorificReplicationService;
import com.lorbebex.calorific.uiutils.MealStripController;
import com.lorbebex.common.android.uiutils.DensityUtils;
import com.lorbebex.common.android.utils.DebugUtils;
import com.lorbebex.common.sql.SqlDateUtils;
import com.lorbebex.noom.NoomIntegrationUtils;

import java.util.Calendar;

public class LogMealActivity extends Activity implements OnClickListener {
	/**
	 * Debug log tag for this activity's messages; its text reads LoggingController.
	 */
	private static final String LOG_TAG = "LoggingController";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 * FoodSearchButtonController also uses FOOD_SEARCH.
	 */
	public static final int TAKE_PICTURE = 1;
	public static final int FOOD_SEARCH = 2;
	
	private TopBarController topBarController;
	LoggingController loggingController;
	MealPictureController mealPictureController;
	MoreDetailsController moreDetailsController;
	TabContentController currentColorController;
	MoreDetailsButtonController moreDetailsButtonController;
	MealStripController mealStripController;
	
	private FoodDay currentFoodDay;
	private MealNotesTable mealNotesTable;
	private Calendar mealDate;
	private TimeSlot timeSlot;
	private ImageButton takeNoteButton;
	private FoodSearchButtonController foodSearchButtonController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.log_meal);
		
		CalorificDatabase database = CalorificDatabase.getInstance(getApplicationContext());
		
		FoodEntriesTable foodEntriesTable = new FoodEntriesTable(database);
		mealNotesTable = new MealNotesTable(database);
		
		// Each value prefers what the intent carries, falling back to the start of today for the
		// date and to the slot for the current time.
		mealDate = ActivityDataUtils.getDate(SqlDateUtils.getBeginningOfDay(Calendar.getInstance()), getIntent(), null);
		timeSlot = ActivityDataUtils.getTimeSlot(TimeSlotUtils.computeTimeSlotForCurrentTime(this), getIntent(), null);
		currentFoodDay = ActivityDataUtils.getFoodDay(getIntent());
		
		// When the intent carries no FoodDay, the day is loaded from the database for mealDate.
		if (currentFoodDay == null)
			currentFoodDay = foodEntriesTable.getFoodDay(mealDate);
		
		// The controllers must exist before onResume and onPause, which both call
		// loggingController.
		setupControllers(foodEntriesTable, mealNotesTable, mealDate, timeSlot, currentFoodDay);
		
		View doneButton = findViewById(R.id.log_meal_done_button);
		doneButton.setOnClickListener(this);
		
		View auxString = findViewById(R.id.log_meal_aux_string);
		auxString.setOnClickListener(this);
		
		// On LDPI screens the done button is hidden but keeps its listener.
		if (DensityUtils.GENERALIZED_DENSITY == DensityUtils.GeneralizedDensity.LDPI)
			doneButton.setVisibility(View.GONE);
		
		takeNoteButton = (ImageButton)findViewById(R.id.log_meal_take_note_button);
		takeNoteButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so a note added or removed in MealNoteActivity is reflected when
		// this screen returns.
		refreshTakeNoteButtonImage();
		loggingController.updateClearButton();
	}
	
	@Override
	protected void onPause() {
		loggingController.cancelToast();
		
		super.onPause();
	}

	protected void refreshTakeNoteButtonImage() {
		if (mealNotesTable.hasNoteByMealDayAndTimeSlot(mealDate, timeSlot))
			takeNoteButton.setImageResource(R.drawable.log_meal_note_exists);
		else
			takeNoteButton.setImageResource(R.drawable.log_meal_note);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlowMetricsEventGenerator.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlowMetricsEventGenerator.onActivityStopped(this);
		// Every stop records the flow-metrics event and then asks the replication service to sync.
		CalorificReplicationService.syncToServer(this);
	}

	/**
	 * Applies one tab's palette. The tab background shape takes backgroundColor and the frame
	 * takes frameColor. The text colour and portion images go to the logging controller. The cast
	 * requires the tab background to be a GradientDrawable.
	 */
	public void setColorsAndImages(int frameColor, int textColor, int backgroundColor, int[] portionImages) {
		((GradientDrawable)findViewById(R.id.log_meal_tab_background).getBackground()).setColor(backgroundColor);
		findViewById(R.id.log_meal_tab_background_frame).setBackgroundColor(frameColor);
		
		moreDetailsController.updateNoomProLockOverlay(textColor, backgroundColor);

		loggingController.setColorAndImages(textColor, portionImages);
		moreDetailsButtonController.setColor(frameColor);
	}

	/**
	 * Order matters. loggingController must exist before setupMealStripController registers it as
	 * the delete listener. topBarController must exist before setBackText. moreDetailsController
	 * must exist before setupTabAndSearchControllers adds listeners to it.
	 */
	private void setupControllers(FoodEntriesTable foodEntriesTable, MealNotesTable mealNotesTable, Calendar mealDate, TimeSlot timeSlot, FoodDay currentFoodDay) {
		moreDetailsController = new MoreDetailsController(this);
		moreDetailsButtonController = new MoreDetailsButtonController(this);
		loggingController = new LoggingController(this, foodEntriesTable, mealNotesTable, mealDate, timeSlot, currentFoodDay);
		mealPictureController = new MealPictureController(this, foodEntriesTable, mealDate, timeSlot);
		
		topBarController = new TopBarController(this)
			.setTitle(TimeSlotUtils.getSlotShortName(timeSlot, this))
			.setBackTextForHelpScreen(R.string.log_meal_header_short);
		setBackText(mealDate);
		
		setupMealStripController(foodEntriesTable, mealDate, timeSlot, currentFoodDay);
		
		setupTabAndSearchControllers();
	}

	private void setupMealStripController(FoodEntriesTable foodEntriesTable, Calendar mealDate, TimeSlot timeSlot, FoodDay currentFoodDay) {
		LinearLayout mealStripLayout = (LinearLayout)findViewById(R.id.log_meal_logged_food);
		View defaultText = findViewById(R.id.log_meal_tip);
		// The tip text and the example button both open the example-day help through onClick.
		defaultText.setOnClickListener(this);
		View exampleButton = findViewById(R.id.log_meal_example_button);
		exampleButton.setOnClickListener(this);
		
		mealStripController = new MealStripController(this);
		mealStripController.addMealStrip(timeSlot, mealStripLayout, defaultText);
		mealStripController.refresh(currentFoodDay);
		// Deleting an item from the meal strip notifies loggingController.
		mealStripController.setOnItemDeletedListener(loggingController);
	}

	/**
	 * When the intent marks a start from the trainer, the back text is a fixed string; otherwise
	 * it shows mealDate.
	 */
	private void setBackText(Calendar mealDate) {
		if (NoomIntegrationUtils.wasStartedFromTrainer(getIntent()))
			topBarController.setBackTextFromResId(R.string.noom_trainer_common_trainer);
		else
			topBarController.setBackText(mealDate);
	}

	private void setupTabAndSearchControllers() {
		TabContentController greenTabController = new TabContentController(this)
			.setColors(R.color.log_meal_green_frame, R.color.log_meal_green_text, R.color.log_meal_green_background)
			.setImages(R.drawable.button_portion_green_tiny, R.drawable.button_portion_green_small, R.drawable.button_portion_green_medium, R.drawable.button_portion_green_large)
			.setFoodType(FoodType.GREEN, R.string.log_meal_green_default_sizes, R.id.log_meal_more_details_green)
			.setFoodDetails(R.drawable.log_meal_green_button, R.drawable.log_meal_food_help_bg_green, R.xml.food_help_green)
			.setAuxString(R.string.log_meal_green_aux_string);
		TabContentController yellowTabController = new TabContentController(this)
			.setColors(R.color.log_meal_yellow_frame, R.color.log_meal_yellow_text, R.color.log_meal_yellow_background)
			.setImages(R.drawable.button_portion_yellow_tiny, R.drawable.button_portion_yellow_small, R.drawable.button_portion_yellow_medium, R.drawable.button_portion_yellow_large)
			.setFoodType(FoodType.YELLOW, R.string.log_meal_yellow_default_sizes, R.id.log_meal_more_details_yellow)
			.setFoodDetails(R.drawable.log_meal_yellow_button, R.drawable.log_meal_food_help_bg_yellow, R.xml.food_help_yellow)
			.setAuxString(R.string.log_meal_yellow_aux_string);
		TabContentController redTabController = new TabContentController(this)
			.setColors(R.color.log_meal_red_frame, R.color.log_meal_red_text, R.color.log_meal_red_background)
			.setImages(R.drawable.button_portion_red_tiny, R.drawable.button_portion_red_small, R.drawable.button_portion_red_medium, R.drawable.button_portion_red_large)
			.setFoodType(FoodType.RED, R.string.log_meal_red_default_sizes, R.id.log_meal_more_details_red)
			.setFoodDetails(R.drawable.log_meal_red_button, R.drawable.log_meal_food_help_bg_red, R.xml.food_help_red)
			.setAuxString(R.string.log_meal_red_aux_string);
		// Unlike the three colour tabs, the water tab passes 0 for the tiny portion image and sets
		// no food-details XML or aux string.
		TabContentController waterTabController = new TabContentController(this)
			.setColors(R.color.log_meal_blue_frame, R.color.log_meal_blue_text, R.color.log_meal_blue_background)
			.setImages(0, R.drawable.button_portion_water_small, R.drawable.button_portion_water_medium, R.drawable.button_portion_water_large)
			.setFoodType(FoodType.WATER, R.string.log_meal_blue_default_sizes, R.id.log_meal_more_details_water);
		
		// The search controller gets the header controller so a search result can switch to the
		// matching tab.
		TabHeaderController tabHeaderController = new TabHeaderController(this, greenTabController, yellowTabController, redTabController, waterTabController);
		
		foodSearchButtonController = new FoodSearchButtonController(this, tabHeaderController, timeSlot);
		
		// All four tabs listen for visibility changes of the details view.
		moreDetailsController.addDetailViewOnVisibilityChangedListener(greenTabController);
		moreDetailsController.addDetailViewOnVisibilityChangedListener(yellowTabController);
		moreDetailsController.addDetailViewOnVisibilityChangedListener(redTabController);
		moreDetailsController.addDetailViewOnVisibilityChangedListener(waterTabController);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first reopens food search if a search result was just applied, then lets the
		// details view consume it. Only if neither consumes it does the default back handling run.
		// For example, after a search result is picked, the first back reopens search.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (foodSearchButtonController.maybeReturnToFoodSearch())
				return true;
			else if (moreDetailsController.backButton())
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.log_meal_example_button:
			case R.id.log_meal_tip:
				HelpDialog.showAsExampleDay(this, getString(R.string.log_meal_tip_back_from_example));
				break;
			case R.id.log_meal_take_note_button:
				// The note activity receives the date as epoch milliseconds and the slot as its
				// ordinal.
				Intent intent = new Intent(this, MealNoteActivity.class);
                intent.putExtra(ActivityDataUtils.INTENT_EXTRA_CURRENT_DATE, mealDate.getTimeInMillis());
                intent.putExtra(ActivityDataUtils.INTENT_EXTRA_TIME_SLOT, timeSlot.ordinal());
				startActivity(intent);
                break;
			case R.id.log_meal_done_button:
				finish();
				break;
			case R.id.log_meal_aux_string:
				topBarController.showHelp();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picture result counts only with RESULT_OK. Food-search results are passed on whatever
		// the result code, and selectResult decides by whether data has extras.
		if (requestCode == TAKE_PICTURE) {
			if (resultCode == RESULT_OK)
				mealPictureController.onPictureTaken();
		}
		else if (requestCode == FOOD_SEARCH)
			foodSearchButtonController.selectResult(resultCode, data, moreDetailsButtonController, moreDetailsController);
		else
			DebugUtils.debugLog(LOG_TAG, "Came back in the activity from unknown request type.");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The picture controller saves and restores its own state in the same bundle the activity
		// uses.
		mealPictureController.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mealPictureController.onRestoreInstanceState(savedInstanceState);
	}
}
