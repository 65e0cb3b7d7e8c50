/*
 * Lets a food list be narrowed as the user types. The Filter ranks the saved full list against the
 * query off the UI thread, then replaces the adapter's contents with the ranked list in one
 * update.
 */
package com.lorbebex.calorific.foodsearch;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ArrayAdapter whose filter matches and ranks foods with ResultScorerRanker. The filter always
 * starts from the full list given at construction, and a blank query restores it in its original
 * order.
 */
public class ArrayAdapterWithFoodFilter<T extends ProcessedSearchCluster> extends ArrayAdapter<T> {

	/** A copy, since ArrayAdapter clears the passed list when it shows results. */
	private final ArrayList<ProcessedSearchCluster> originals;

	private final Filter foodFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A null constraint is treated as an empty query.
			ArrayList<ProcessedSearchCluster> list = new ResultScorerRanker(
					constraint == null ? "" : constraint.toString()).filterAndSortResults(originals);
			FilterResults results = new FilterResults();
			results.values = list;
			results.count = list.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Notifying is turned off so that clear and addAll do not each redraw the list; the
			// single notifyDataSetChanged call below turns it back on, as ArrayAdapter does.
			setNotifyOnChange(false);
			clear();
			addAll((Collection<T>) results.values);
			notifyDataSetChanged();
		}
	};

	public ArrayAdapterWithFoodFilter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		originals = new ArrayList<ProcessedSearchCluster>(objects);
	}

	@Override
	public Filter getFilter() {
		return foodFilter;
	}
}
