/*
 * Holds one food category parsed from the database XML, along with the text it is searched by. The
 * search text is the name, a space and the description. The description is built from
 * descriptionBuilder on first use and the builder is then dropped, so every append must happen
 * before the first call to toString, toSearchString or getDescription.
 */
package com.lorbebex.calorific.foodsearch;

import com.lorbebex.calorific.FoodType;

/**
 * The Class FoodSearchCluster.
 */
public class FoodSearchCluster {
	public String name;
	public String description;
	public String moreInfo;
	public String categoryCode;
	public StringBuilder descriptionBuilder = new StringBuilder(20000);
	FoodType foodType;

	private String indexText;
	private String searchText;

	public FoodSearchCluster(String name, String description,
			FoodType colorIndex) {
		this.name = name;
		this.description = description;
		this.foodType = colorIndex;
	}

	public FoodSearchCluster() {
	}

	/**
	 * Gets the Name
	 * @return the Name.
	 */
	public CharSequence getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Cached, so later changes to name or description are not reflected here.
		if (indexText == null) {
			indexText = name + " " + getDescription();
		}
		return indexText;
	}
	
	public String toSearchString() {
		if (searchText == null) {
			searchText = toString().toLowerCase();
		}
		return searchText;
	}

	public String getDescription() {
		if (description == null) {
			description = descriptionBuilder.toString();
			descriptionBuilder = null;
		}
		return description;
	}
}
