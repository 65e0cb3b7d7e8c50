/*
 * Names the four portion sizes a food entry can have, smallest first.
 */
package com.lorbebex.calorific;

/**
 * Ordinals are stored in the database and give the portion count (see FoodMathHelper), so the
 * order must not change.
 */
public enum FoodAmount {
	TINY, SMALL, MEDIUM, LARGE
}
