/*
 * Shows every logged food day as a list and opens the day view for a tapped row. onCreate builds
 * the fixed layout once. onResume reloads all days from the database each time the screen returns,
 * so edits made elsewhere appear. onStart and onStop report the visit to the flow metrics.
 */
package com.lorbebex.calorific;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.lorbebex.calorific.metrics.FlowMetricsEventGenerator;
import com.lorbebex.calorific.today.TodayActivity;
import com.lorbebex.calorific.uiutils.CalorificPieChartUtils;
import com.lorbebex.calorific.uiutils.FoodHistoryListAdapter;
import com.lorbebex.noom.NoomProOneTimeBannerController.BannerLocation;
import com.lorbebex.noom.promo.ProBackupPromoController;

import java.util.ArrayList;
import java.util.Calendar;

public class FoodHistoryActivity extends ListActivity implements OnItemClickListener {
	private static final int IDEAL_PIE_CHART_SIZE = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.food_history_layout);
		RelativeLayout idealIntakeLayout = (RelativeLayout) findViewById(R.id.ideal_intake_layout);
		// Inserting at index 0 places the pie chart first among the layout's children, so it is
		// drawn beneath later ones.
		idealIntakeLayout.addView(CalorificPieChartUtils.getIdealPieChart(this, IDEAL_PIE_CHART_SIZE), 0);
		getListView().setOnItemClickListener(this);
		new TopBarController(this).setTitle(R.string.food_history).setBackTextForHelpScreen(R.string.food_history_short).setBackText(R.string.home);
		
		new ProBackupPromoController(this, R.id.food_history_pro_promo, BannerLocation.CALORIFIC);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		CalorificDatabase db = CalorificDatabase.getInstance(getApplicationContext());
		FoodEntriesTable database = new FoodEntriesTable(db);
		// Days come back newest first, starting from today, with empty days filled in between
		// entries.
		ArrayList<FoodDay> days = database.getAllFoodDays();

		FoodHistoryListAdapter adapter = new FoodHistoryListAdapter(this, R.layout.food_history_item, days);
		setListAdapter(adapter);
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
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view's tag must hold that day's Calendar; any other tag makes the cast throw
		// ClassCastException.
		Calendar clicked = (Calendar) view.getTag();
		
    	ActivityDataUtils.getActivityStarter(this, TodayActivity.class).withCurrentDate(clicked).startActivity();
	}

}
