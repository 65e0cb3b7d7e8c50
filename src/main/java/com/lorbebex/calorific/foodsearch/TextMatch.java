/*
 * Holds one matched range as two fixed offsets; for example, 2 and 5 cover three characters.
 */
package com.lorbebex.calorific.foodsearch;

/**
 * A matched range within one line of a food's text. end is exclusive.
 */
public class TextMatch {

	public final int start;
	public final int end;

	public TextMatch(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
