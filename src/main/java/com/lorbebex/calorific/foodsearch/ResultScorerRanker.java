/*
 * Filters and orders clusters for one query. Every query word must match at the start of a word.
 * The first word is searched across the cluster's lowercased search text, and each line containing
 * it is then checked for the remaining words. Matching clusters are copied, ranked by summing over
 * all their matching lines, given the best line's bold offsets, and sorted highest first.
 */
package com.lorbebex.calorific.foodsearch;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ResultScorerRanker {

	private static final String delims = "\\s+";
	private final String query;
	private final String[] queryTokens;
	private final String trimmedQuery;

	ResultScorerRanker(String query) {
		this.query = query;
		// For example, "  Red  Apple " gives the tokens "red" and "apple", and trimmedQuery
		// rejoins them as "red apple" for rankSubItem's length test.
		this.queryTokens = this.query.trim().toLowerCase().split(delims);
		this.trimmedQuery = TextUtils.join(" ", queryTokens);
	}

	public ArrayList<ProcessedSearchCluster> filterAndSortResults(
			ArrayList<ProcessedSearchCluster> processedSearchClusters) {

		// A blank query returns the input list itself, with no copying, scoring or sorting.
		if (query.trim().length() == 0) {
			return processedSearchClusters;
		}

		ArrayList<ProcessedSearchCluster> result = new ArrayList<ProcessedSearchCluster>(
				processedSearchClusters.size());
		// A shared buffer, cleared whenever a line fails and after its offsets are copied into a
		// cluster.
		ArrayList<TextMatch> textMatchIndices = new ArrayList<TextMatch>();
		
		for (ProcessedSearchCluster originalCluster : processedSearchClusters) {
			// A copy, so scoring leaves the caller's objects unchanged.
			ProcessedSearchCluster cluster = new ProcessedSearchCluster(
					originalCluster);
			String clusterText = cluster.toString();
			final String searchableString = cluster.toSearchString();
			int currentIndex = indexOfNextMatch(queryTokens[0], searchableString);
			while (currentIndex >= 0) {
				boolean allTokensMatched = true;
				// The line runs from just after the previous newline to the next newline or the
				// end of the text; for a name match it starts at 0.
				int substringBeginIndex = searchableString.lastIndexOf('\n',
						currentIndex) + 1;
				int substringEndIndex = searchableString
						.indexOf('\n', currentIndex);

				if (substringBeginIndex < 0) {
					substringBeginIndex = 0;
				}
				if (substringEndIndex < 0) {
					substringEndIndex = searchableString.length();
				}

				// The same bounds are cut from the original-case text for display and from the
				// lowercase text for matching.
				String matchedSnippet = clusterText.substring(
						substringBeginIndex, substringEndIndex);
				String lowerCaseMatchedSnippet = searchableString.substring(
						substringBeginIndex, substringEndIndex);
				
				// Offsets are stored relative to the line start so the adapter can bold the
				// displayed snippet.
				textMatchIndices.add(new TextMatch(currentIndex-substringBeginIndex, 
						currentIndex-substringBeginIndex+queryTokens[0].length()));
				
				// Each remaining word is searched from the start of the line and needs a
				// word-start match somewhere in it; a single miss drops the line.
				for (int i = 1; allTokensMatched && i < queryTokens.length; i++) {
					currentIndex = indexOfNextMatch(queryTokens[i], lowerCaseMatchedSnippet);
					if (currentIndex >= 0) {
						textMatchIndices.add(new TextMatch(currentIndex, 
								currentIndex+queryTokens[i].length()));
					} else {
						allTokensMatched = false;
						textMatchIndices.clear();
					}
				}

				if (allTokensMatched) {
					// A cluster that matches on several lines is added once but ranked for each
					// line.
					if (!result.contains(cluster)) {
						result.add(cluster);
					}
					// Only a line starting inside the name counts as a name match, because
					// description lines begin after it.
					boolean isMatchInName = substringBeginIndex < cluster.getRawCluster().getName().length();
					double snippetRank = 0;
					if (isMatchInName) {
						snippetRank = rankMatchInName(cluster);
					} else {
						snippetRank = rankSubItem(matchedSnippet);
					}

					cluster.addRank(snippetRank);
					cluster.updateMatchedSnippet(snippetRank, matchedSnippet, isMatchInName, new ArrayList<TextMatch>(textMatchIndices));
					textMatchIndices.clear();
				}

				// Searching again from just past the line's end means each line is scored at most
				// once. At the end of the text, the search from length+1 returns -1 and the loop
				// ends.
				currentIndex = substringEndIndex;

				if (currentIndex >= 0) {
					currentIndex = indexOfNextMatch(queryTokens[0],
							searchableString, currentIndex + 1);
				}
			}
		}
		sortAllValues(result);
		return result;
	}

	private int indexOfNextMatch(String token, String searchableString) {
		return indexOfNextMatch(token, searchableString, 0);
	}

	/**
	 * Returns the first occurrence at index 0 or right after a space, so words match by prefix.
	 * For example, "app" in "pineapple apple" skips index 4, which follows 'e', and returns 10.
	 */
	private int indexOfNextMatch(String token, String searchableString, int fromIndex) {
		int currentIndex = searchableString.indexOf(token, fromIndex);
		while (currentIndex >= 0
				&& !(currentIndex == 0 || searchableString
						.charAt(currentIndex - 1) == ' ')) {
			int newIndex = searchableString.indexOf(token, currentIndex + 1);
			if (newIndex == currentIndex) {
				throw new IllegalStateException(
						"Index of next match is same as current index.");
			}
			currentIndex = newIndex;
		}
		return currentIndex;
	}

	void sortAllValues(ArrayList<ProcessedSearchCluster> filterResultList) {
		Collections.sort(filterResultList,
				new Comparator<ProcessedSearchCluster>() {

					@Override
					public int compare(ProcessedSearchCluster res1,
							ProcessedSearchCluster res2) {
						// The negated compare sorts by rank, highest first; Collections.sort is
						// stable, so equal ranks keep their input order.
						return -Double.compare(res1.getRank(), res2.getRank());
					}

				});
	}

	private static final double SUB_ITEM_WEIGHT = 100.0;
	private static final double FULL_MATCH_WEIGHT = 3000.0;
	private static final double TITLE_MATCH_WEIGHT = 20000.0;

	/**
	 * Shorter names score higher: a 5-character name gets 20000 / 5 = 4000.
	 */
	private double rankMatchInName(ProcessedSearchCluster cluster) {
		double nameScore = TITLE_MATCH_WEIGHT
				/ cluster.getRawCluster().getName().length();

		return nameScore;
	}

	/**
	 * The score falls as the line gets longer, with a bigger bonus when the trimmed line is as
	 * long as trimmedQuery. For the query "apples" and the 8-character line " apples ", that is
	 * 100/9 + 3000/9, about 344.
	 */
	private double rankSubItem(String matchedSnippet) {
		double score = SUB_ITEM_WEIGHT / (matchedSnippet.length() + 1);
		
		String trimmedMatchedSnippet = matchedSnippet.trim();

		if (trimmedQuery.length() == trimmedMatchedSnippet.length()) {
			score += FULL_MATCH_WEIGHT / (matchedSnippet.length() + 1);
		}
		return score;
	}
}
