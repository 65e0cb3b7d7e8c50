/*
 * Shows a searchable list of foods parsed from an XML resource and returns the food the user taps
 * to the calling activity. onCreate builds a FoodSearchAdapter over the parsed foods and keeps its
 * Filter. Each edit of the search box stores the text in the static currentFilterTextString, which
 * the adapter reads to bold matches, and then filters with it. A list footer opens a suggestion
 * web page whose URL carries the current query. When the profiling flag is on, a menu item times
 * ResultScorerRanker directly.
 */
package com.lorbebex.calorific.foodsearch;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.TimeSlotUtils;
import com.lorbebex.calorific.TopBarController;
import com.lorbebex.common.android.uiutils.WebViewActivity;
import com.lorbebex.common.android.utils.AccessCodeSettings;
import com.lorbebex.common.android.utils.Flag;
import com.lorbebex.common.android.utils.HttpRequest;
import com.lorbebex.common.android.utils.TrackingUrlLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FoodSearchActivity extends ListActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/** The Constant PARAM_KEY_APP_VERSION. */
	private static final String PARAM_KEY_APP_VERSION = "app_version";

	/** The Constant PARAM_KEY_SEARCH_TERM. */
	private static final String PARAM_KEY_SEARCH_TERM = "q";

	private static final String PARAM_KEY_APP_PACKAGE = "app_package";

	/**
	 * Keys of the result extras set in onItemClick: the category code, and the FoodType name as a
	 * string.
	 */
	public static final String FOOD_SEARCH_CATEGORY_CODE_EXTRA = "FOOD_SEARCH_CATEGORY_CODE_EXTRA";
	public static final String FOOD_SEARCH_FOOD_TYPE_EXTRA = "FOOD_SEARCH_FOOD_TYPE_EXTRA";

	/** The Constant FOOD_SEARCH_SUGGEST_URL. */
	public static Flag<String> FOOD_SEARCH_SUGGEST_URL = Flag
			.setValue("http://suggestions.example/calorific/food_search_corrections.php");
	private static final String PARAM_KEY_ACCESS_CODE = "access_code";

	/**
	 * Off by default; when true, onCreateOptionsMenu adds the profiling item.
	 */
	public static Flag<Boolean> FLAG_SEARCH_PROFILING_ENABLED = Flag
			.setValue(false);

	/**
	 * Static so that FoodSearchAdapter can read the current query when it bolds matches. It is
	 * null until the first text change of each instance of this activity.
	 */
	public static String currentFilterTextString = null;
	private EditText filterText = null;
	FoodSearchAdapter adapter = null;
	/**
	 * A single watcher instance is kept so onDestroy removes exactly the listener that onCreate
	 * added.
	 */
	private final TextWatcher filterTextWatcher = new FoodSearchTextWatcher();
	/**
	 * The meal slot used for the back label; onSaveInstanceState writes it into the saved bundle
	 * that onCreate passes back to ActivityDataUtils.
	 */
	private TimeSlot timeSlot;

	private Filter searchFilter;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.ListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.food_search_main);
		// The field is static, so it is cleared here before any row is drawn; otherwise rows could
		// be bolded against text typed into an earlier instance.
		currentFilterTextString = null;
		filterText = (EditText) findViewById(R.id.food_search_search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		filterText.requestFocus();
		adapter = new FoodSearchAdapter(this,
				R.layout.food_search_item_layout, getAllFoodClusters());
		searchFilter = adapter.getFilter();
		// ActivityDataUtils.getTimeSlot gets the slot computed for the current time together with
		// the launch intent and the saved bundle.
		timeSlot = ActivityDataUtils.getTimeSlot(TimeSlotUtils
				.computeTimeSlotForCurrentTime(this), getIntent(),
				savedInstanceState);

		TopBarController topBarController = new TopBarController(this);
		topBarController.setTitle(R.string.food_search_header).setBackText(
				TimeSlotUtils.getSlotShortNameResId(timeSlot))
				.setBackTextForHelpScreen(R.string.food_search_header);
		ListView view = getListView();
		view.setCacheColorHint(Color.TRANSPARENT);
		view.setOnItemClickListener(this);

		// The footer is added before setListAdapter, which is the order ListView required for
		// footers on early platform releases.
		View footer = getLayoutInflater().inflate(R.layout.food_search_footer,
				getListView(), false);
		view.addFooterView(footer);
		footer.setOnClickListener(this);

		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	/**
	 * Parses the whole food_search_db resource on every call, so onCreate and profileSearch each
	 * get their own fresh list.
	 */
	private ArrayList<FoodSearchCluster> getAllFoodClusters() {
		XmlResourceParser parser = getResources().getXml(
				R.xml.food_search_db);
		FoodSearchDbParser dbParser = new FoodSearchDbParser(
				parser);
		return dbParser.getAllFoods();
	}

	/**
	 * initRow stores each row's ProcessedSearchCluster as the view tag, so the chosen food is read
	 * from the tapped view rather than looked up by position.
	 */
	public void onItemClick(AdapterView<?> adapterView, View selectedView,
			int pos, long id) {
		Intent data = new Intent();
		ProcessedSearchCluster cluster = (ProcessedSearchCluster) selectedView
				.getTag();
		FoodSearchCluster rawCluster = cluster.getRawCluster();

		data.putExtra(FOOD_SEARCH_CATEGORY_CODE_EXTRA, rawCluster.categoryCode);
		data.putExtra(FOOD_SEARCH_FOOD_TYPE_EXTRA, rawCluster.foodType
				.toString());
		// Result code for a selected food
		setResult(2, data);
		finish();
	}

	/**
	 * Only the footer registers this listener, so every click here opens the suggestion page.
	 */
	public void onClick(View view) {
		WebViewActivity.startWebViewActivity(this, getSendSuggestionUrl());
	}

	/**
	 * Gets the send suggestion url.
	 * 
	 * @return the send suggestion url
	 */
	private String getSendSuggestionUrl() {
		// The search term is currentFilterTextString, which is still null if nothing has been
		// typed since onCreate.
		Context context = getApplicationContext();
		AccessCodeSettings accessCodeSettings = new AccessCodeSettings(context);
		String accessCode = accessCodeSettings.getAccessCode();
		String packageName = context.getPackageName();
		String versionName = TrackingUrlLoader.getVersionName(context);
		HttpRequest httpRequest = new HttpRequest(FOOD_SEARCH_SUGGEST_URL
				.value());
		httpRequest.addParam(PARAM_KEY_SEARCH_TERM, currentFilterTextString);
		httpRequest.addParam(PARAM_KEY_APP_VERSION, versionName);
		httpRequest.addParam(PARAM_KEY_APP_PACKAGE, packageName);
		httpRequest.addParam(PARAM_KEY_ACCESS_CODE, accessCode);
		return httpRequest.toString();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(ActivityDataUtils.KEY_SAVED_INSTANCE_STATE_TIME_SLOT, timeSlot);
	}

	/**
	 * Filters the food list whenever the search text changes.
	 */
	private class FoodSearchTextWatcher implements TextWatcher {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
		 */
		public void afterTextChanged(Editable arg0) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
		 * int, int, int)
		 */
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence,
		 * int, int, int)
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Stored before filter() is called. Filtering finishes asynchronously, so the redrawn
			// rows bold against this same text.
			currentFilterTextString = s.toString();
			searchFilter.filter(s);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added only when the flag is on; returning true still lets the menu show.
		if (FLAG_SEARCH_PROFILING_ENABLED.value()) {
			menu.add("Profile food search");
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item runs the profile, because the profiling entry is the only item this
		// activity adds.
		profileSearch();
		return true;
	}

	/**
	 * Runs 1,000 searches straight through ResultScorerRanker, without the adapter. The queries
	 * are single words taken from every cluster's display text and shuffled, and the total
	 * wall-clock time is logged.
	 */
	private void profileSearch() {
		ArrayList<FoodSearchCluster> clusters = getAllFoodClusters();
		ArrayList<ProcessedSearchCluster> searchableClusters = FoodSearchAdapter
				.convertClustersToResults(clusters);
		List<String> allTokens = new ArrayList<String>();
		for (ProcessedSearchCluster cluster : searchableClusters) {
			// The words keep their original case; ResultScorerRanker lowercases each query itself.
			allTokens.addAll(Arrays.asList(cluster.toString().split("\\s+")));
		}
		Collections.shuffle(allTokens);
		long time = System.currentTimeMillis();
		int iterations = 1000;
		for (int x = 0; x < iterations; ++x) {
			ResultScorerRanker resultScorerRanker = new ResultScorerRanker(
					allTokens.get(x));
			resultScorerRanker.filterAndSortResults(searchableClusters);
		}
		time = System.currentTimeMillis() - time;
		Log.i("FoodSearchProfiling", "Searching 1,000 random tokens complete; time: "
				+ time + " ms");
	}
}
