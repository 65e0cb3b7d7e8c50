/*
 * Pairs one FoodSearchCluster with the results of one query: a rank summed over all matching
 * lines, the best-ranked line, and the bold offsets within that line. ResultScorerRanker makes a
 * fresh copy per query and calls addRank and updateMatchedSnippet for each matching line. The
 * adapter reads the flags and offsets to draw the row.
 */
package com.lorbebex.calorific.foodsearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProcessedSearchCluster {

	private FoodSearchCluster rawCluster;
	private double rank;
	private boolean hasMatchInSubItem;
	private boolean hasMatchInName;
	private double snippetRank;
	private String matchedSnippet;
	private ArrayList<TextMatch> textMatchIndices;

	public ProcessedSearchCluster(FoodSearchCluster item) {
		rawCluster = item;
		reset();
	}

	/**
	 * Copies only the raw cluster, so rank and matches start empty.
	 */
	public ProcessedSearchCluster(ProcessedSearchCluster processedSearchCluster) {
		this(processedSearchCluster.getRawCluster());
	}

	public String getMatchedSnippet() {
		return matchedSnippet;
	}

	public double getRank() {
		return rank;
	}

	public FoodSearchCluster getRawCluster() {
		return rawCluster;
	}

	public List<TextMatch> getTextMatches() {
		return Collections.unmodifiableList(textMatchIndices);
	}

	public boolean hasMatchInName() {
		return hasMatchInName;
	}

	public boolean hasMatchInSubItem() {
		return hasMatchInSubItem;
	}

	public int numberOfTextMatches() {
		return textMatchIndices.size();
	}

	public void reset() {
		rank = 0.0;
		snippetRank = 0.0;
		textMatchIndices = new ArrayList<TextMatch>();
		matchedSnippet = null;
		hasMatchInName = false;
		hasMatchInSubItem = false;
	}

	public void updateMatchedSnippet(double newSnippetRank,
			String newMatchedSnippet, boolean isMatchInName,
			ArrayList<TextMatch> newIndices) {
		// Only a strictly higher rank replaces the stored line, so on a tie the earlier line wins,
		// and any positive rank replaces the starting zero. After an update the two flags are
		// opposite; before any update both are false.
		if (newSnippetRank > snippetRank) {
			matchedSnippet = newMatchedSnippet;
			snippetRank = newSnippetRank;
			hasMatchInName = isMatchInName;
			hasMatchInSubItem = !isMatchInName;
			textMatchIndices = newIndices;
		}
	}

	public void addRank(double newRank) {
		rank += newRank;
	}

	@Override
	public String toString() {
		return rawCluster.toString();
	}

	public String toSearchString() {
		return rawCluster.toSearchString();
	}

}
