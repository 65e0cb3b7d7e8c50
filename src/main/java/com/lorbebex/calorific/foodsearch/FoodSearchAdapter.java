/*
 * Turns the parsed foods into list rows that show a color marker, the food name and, for matches
 * found in sub-items, a bolded snippet line. The constructor wraps each FoodSearchCluster in a
 * ProcessedSearchCluster, whose match fields are set by ResultScorerRanker.filterAndSortResults.
 * getView draws each row from those fields together with the activity's static query text. Each
 * row is tagged with its ProcessedSearchCluster so the activity can return the tapped food.
 */
package com.lorbebex.calorific.foodsearch;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;
import com.lorbebex.common.android.uiutils.DensityUtils;

import java.util.ArrayList;

/**
 * The Class FoodSearchAdapter.
 */
public class FoodSearchAdapter extends
		ArrayAdapterWithFoodFilter<ProcessedSearchCluster> {

	/** The initial basic width of a single color hint stripe. */
	private static int COLOR_HINT_SINGLE_STRIPE_BASIC_WIDTH = 9;

	/** The color hint single stripe width. */
	private int colorHintSingleStripeWidth;

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new food search adapter.
	 * 
	 * @param context
	 *            the context
	 * @param foodDetailViewResourceId
	 *            the food detail view resource id
	 * @param rawClusters
	 *            the clusters to show
	 */
	public FoodSearchAdapter(Context context, int foodDetailViewResourceId,
			ArrayList<FoodSearchCluster> rawClusters) {
		super(context, foodDetailViewResourceId, convertClustersToResults(rawClusters));

		this.context = context;

		// The stripe width in pixels, converted from 9 dip by DensityUtils; addBars derives every
		// marker size from it.
		colorHintSingleStripeWidth = (int) DensityUtils
				.dipToPx(COLOR_HINT_SINGLE_STRIPE_BASIC_WIDTH);
	}

	/**
	 * Keeps the input order and gives each cluster a fresh wrapper with no rank and no matches. It
	 * is static so profileSearch can build the same input the adapter holds.
	 */
	public static ArrayList<ProcessedSearchCluster> convertClustersToResults(
			ArrayList<FoodSearchCluster> rawClusters) {
			ArrayList<ProcessedSearchCluster> processedClusters = new ArrayList<ProcessedSearchCluster>(rawClusters.size());
			
			for (FoodSearchCluster cluster : rawClusters) {
				processedClusters.add(new ProcessedSearchCluster(cluster));
			}
			return processedClusters;
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, which is why initRow must reset every part it
		// may have changed for an earlier item.
		View row = convertView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ProcessedSearchCluster item = getItem(position);
		if (convertView == null) {
			row = inflater.inflate(R.layout.food_search_item_layout, null);
		}

		initRow(item, row);

		return row;
	}

	/**
	 * Inits the row.
	 * 
	 * @param detail
	 *            the detail
	 * @param row
	 *            the row
	 */
	private void initRow(ProcessedSearchCluster detail, View row) {
		LinearLayout colorHintContainer = (LinearLayout) row
				.findViewById(R.id.food_search_item_color);
		addBars(detail.getRawCluster(), colorHintContainer);
		// Hidden first because a recycled row may still show another item's snippet;
		// boldMatchingText shows it again only for sub-item matches.
		row.findViewById(R.id.food_search_item_snippet).setVisibility(View.GONE);
		// FoodSearchActivity.onItemClick reads this tag to find the chosen food.
		row.setTag(detail);
		TextView foodDetailTextView = (TextView) row
				.findViewById(R.id.food_search_item_name);
		// The SPANNABLE buffer type makes getText return a Spannable, which boldMatchingText casts
		// so it can add bold spans.
		foodDetailTextView.setText(detail.getRawCluster().getName(), TextView.BufferType.SPANNABLE);
		boldMatchingText(detail, row, foodDetailTextView);
	}

	private void boldMatchingText(ProcessedSearchCluster detail, View row,
			TextView foodDetailTextView) {
		// While the static query is null or empty, names are drawn plain.
		String filterText = FoodSearchActivity.currentFilterTextString;
		if (filterText != null && filterText.length() > 0) {
			// A name match's line starts at offset 0 of the search text, so its TextMatch offsets
			// line up with the name view's text.
			if (detail.hasMatchInName()) {
				Spannable spannable = (Spannable) foodDetailTextView.getText();
				for (TextMatch textMatch : detail.getTextMatches()) {
					spannable.setSpan(new StyleSpan(Typeface.BOLD), textMatch.start, textMatch.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if(detail.hasMatchInSubItem()) {
				foodDetailTextView = (TextView) row.findViewById(R.id.food_search_item_snippet);
				foodDetailTextView.setVisibility(View.VISIBLE);
				foodDetailTextView.setText(detail.getMatchedSnippet(), TextView.BufferType.SPANNABLE);
				Spannable spannable = (Spannable) foodDetailTextView.getText();
				for (TextMatch textMatch : detail.getTextMatches()) {
					spannable.setSpan(new StyleSpan(Typeface.BOLD), textMatch.start, textMatch.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

	/**
	 * Adds the bars.
	 * 
	 * @param food
	 *            the food
	 * @param foodColorContainer
	 *            the food color container
	 */
	private void addBars(FoodSearchCluster food, LinearLayout foodColorContainer) {
		// Cleared first because a recycled container still holds the previous row's marker views.
		foodColorContainer.removeAllViews();

		// The marker is three stripe widths tall: with the 9 dip stripe that is 27 dip.
		int height = 3 * colorHintSingleStripeWidth;
		View colorContainer = new View(context);
		if (food.foodType == FoodType.GREEN) {
			colorContainer.setBackgroundResource(R.color.green);
		} else if (food.foodType == FoodType.YELLOW) {
			colorContainer.setBackgroundResource(R.color.yellow);
		} else if (food.foodType == FoodType.RED) {
			colorContainer.setBackgroundResource(R.color.red);
		} else {
			// Any FoodType other than GREEN, YELLOW or RED gets three stripes, green, yellow and
			// red, each one stripe wide and full height, so their widths add up to the square's
			// side.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					colorHintSingleStripeWidth, height);
			layoutParams.setMargins(0, 0, 0, 0);
			layoutParams.gravity = Gravity.BOTTOM;

			View greenColorComponent = new View(context);
			greenColorComponent.setBackgroundResource(R.color.green);
			View yellowColorComponent = new View(context);
			yellowColorComponent.setBackgroundResource(R.color.yellow);
			View redColorComponent = new View(context);
			redColorComponent.setBackgroundResource(R.color.red);

			foodColorContainer.addView(greenColorComponent, layoutParams);
			foodColorContainer.addView(yellowColorComponent, layoutParams);
			foodColorContainer.addView(redColorComponent, layoutParams);
			return;
		}

		// A single-color food gets one height-by-height square, aligned to the bottom.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height,
				height);
		layoutParams.setMargins(0, 0, 0, 0);
		layoutParams.gravity = Gravity.BOTTOM;

		foodColorContainer.addView(colorContainer, layoutParams);
	}

	@Override
	public Filter getFilter() {
		return super.getFilter();
	}
}
